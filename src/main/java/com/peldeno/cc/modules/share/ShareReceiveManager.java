/*
 * Receives content shared into the app from other apps and later forwards it to chosen chat
 * sessions. receiveShareActivity sets a static pending flag, parses the incoming intent into a
 * static list of share items, routes either to the forward page or to the splash screen, and then
 * closes the receiving activity. handleShareSessions later sends every stored item to each
 * selected session and clears the flag; cancelReceiveShare clears it without sending. Because the
 * state is static, it survives the finished activity until the next share replaces it.
 */
package com.peldeno.cc.modules.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.peldeno.cc.common.matisse.internal.utils.PathUtils;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.bean.ForwardSessionBean;
import com.peldeno.cc.imservice.MsgSender;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.forward.ui.ForwardPageActivity;
import com.peldeno.cc.modules.login.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareReceiveManager {

    private static final String TYPE_TEXT = "TEXT";
    private static final String TYPE_IMAGE = "IMAGE";
    private static final String TYPE_FILE = "FILE";

    /**
     * Pending flag read by routeActivity. It must be set before routing, or routeActivity does
     * nothing.
     */
    private static boolean mIsHasReceiveShareData = false;
    private static List<ShareData> mShareData = new ArrayList<>();

    public static boolean isHasReceiveShareData() {
        return mIsHasReceiveShareData;
    }

    public static void receiveShareActivity(Activity activity) {
        mIsHasReceiveShareData = true;
        // The intent is parsed before routing, so the items are ready when the forward page opens.
        initShareData(activity.getIntent());
        routeActivity(activity);
        activity.finish();
    }

    private static void initShareData(Intent intentShareData) {
        // Items from an earlier share are cleared only here. handleShareSessions leaves the list
        // in place.
        mShareData.clear();
        String type = intentShareData.getType();
        // MIME type picks the branch: "image/png" uses EXTRA_STREAM, "text/plain" uses EXTRA_TEXT,
        // and any other type, such as "application/pdf", uses the intent's clip data.
        if (type.startsWith("image/")) {
            Uri imageUri = intentShareData.getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri == null) {
                return;
            }
            String filePath = PathUtils.getPath(com.blankj.utilcode.util.Utils.getApp(), imageUri);
            // Images that resolve to no path, or to a path inside the app's own data directory,
            // add nothing, so the list stays empty.
            if (filePath == null || isAppPrivateFile(filePath)) {
                return;
            }

            mShareData.add(new ShareData(TYPE_IMAGE, filePath));
        } else if (type.startsWith("text/plain")) {
            String sharedText = intentShareData.getStringExtra(Intent.EXTRA_TEXT);
            if (StringUtil.isEmpty(sharedText)) {
                return;
            }

            mShareData.add(new ShareData(TYPE_TEXT, sharedText));
        } else {
            ClipData clipData = intentShareData.getClipData();
            if (clipData == null || clipData.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is read. Any further shared files are ignored.
            Uri fileUri = clipData.getItemAt(0).getUri();
            if (fileUri == null) {
                return;
            }
            String filePath = PathUtils.getPath(com.blankj.utilcode.util.Utils.getApp(), fileUri);
            if (StringUtil.isEmpty(filePath) || isAppPrivateFile(filePath)) {
                return;
            }

            mShareData.add(new ShareData(TYPE_FILE, filePath));
        }

    }

    /**
     * Decides whether a path lies in the app's data directory by comparing canonical paths, which
     * resolve ".." and symbolic links. Appending the separator keeps a sibling such as dataDir +
     * "2" from matching as a prefix.
     */
    private static boolean isAppPrivateFile(String filePath) {
        try {
            String canonical = new File(filePath).getCanonicalPath();
            String dataDir = new File(com.blankj.utilcode.util.Utils.getApp().getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized is treated as private, so its share is dropped.
            return true;
        }
    }

    public static boolean isLogin() {
        // Login ids 0 and -1 both count as not logged in.
        return IMLoginManager.instance().getLoginId() != 0 && IMLoginManager.instance().getLoginId() != -1;
    }

    public static void routeActivity(Activity context) {
        if (isHasReceiveShareData()) {
            if (isLogin()) {
                Intent intent = new Intent(context, ForwardPageActivity.class);
                context.startActivity(intent);
            } else {
                // Without a login the user goes to the splash screen, and the pending flag stays
                // set for routing later.
                AppUtils.startActivityWhenAppRunning(context, SplashActivity.class);
            }
        }


    }


    public static void cancelReceiveShare() {
        mIsHasReceiveShareData = false;
    }

    /**
     * For each session, every stored item is sent in list order, then the optional extra message.
     * Two sessions with one image and a message give four sends.
     */
    public static void handleShareSessions(String message, List<ForwardSessionBean> sessions) {
        // The flag is cleared before sending, so a new route call will not reopen the forward page
        // for this share.
        mIsHasReceiveShareData = false;
        for (ForwardSessionBean forwardSessionBean : sessions) {
            for (ShareData shareData : mShareData) {
                switch (shareData.type) {
                    case TYPE_TEXT:
                        MsgSender.sendTextMessage(shareData.content
                                , forwardSessionBean.getSessionType()
                                , forwardSessionBean.getSessionId());
                        break;
                    case TYPE_IMAGE:
                        MsgSender.sendPictureMessage(shareData.content
                                , false
                                , forwardSessionBean.getSessionType()
                                , forwardSessionBean.getSessionId()
                                , null);
                        break;
                    case TYPE_FILE:
                        File file = new File(shareData.content);
                        MsgSender.sendFileMessage(file
                                , forwardSessionBean.getSessionType()
                                , forwardSessionBean.getSessionId(), null);
                        break;
                    default:
                        break;
                }
            }
            if (!StringUtil.isEmpty(message)) {
                MsgSender.sendTextMessage(message, forwardSessionBean.getSessionType()
                        , forwardSessionBean.getSessionId());
            }
        }

    }

    /**
     * One parsed share item: type is one of the TYPE constants, and content holds the text or the
     * local file path.
     */
    private static class ShareData {
        public String type = "";
        public String content = "";

        public ShareData(String type, String content) {
            this.type = type;
            this.content = content;
        }
    }
}
