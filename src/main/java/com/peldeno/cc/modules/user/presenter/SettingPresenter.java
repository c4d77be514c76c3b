/*
 * Holds the settings screen's actions: clearing caches, reporting cache size, changing the
 * password in a browser, logging out and opening font settings. The clear-cache dialog sends each
 * choice to one of three clear methods. Each method asks RxPermissions for storage read and write
 * access before deleting. A successful clear shows a toast and, on pad builds, posts a
 * ClearCacheEvent so other screens can update. The logout methods share one sequence: a sticky
 * LoginEvent, doLogout, clearing the saved password unless remembered, then launching
 * LoginActivity and finishing the current activity.
 */
package com.peldeno.cc.modules.user.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.FragmentUtils;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.event.ClearCacheEvent;
import com.peldeno.cc.common.event.LoginEvent;
import com.peldeno.cc.common.http.okgo.translate.download.OkDownload;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.mmkv.FileCacheMmkv;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.login.LoginActivity;
import com.peldeno.cc.modules.setting.FontSettingFragment;
import com.peldeno.cc.modules.user.callback.SettingCallback;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.config.LoginMmkv;
import com.peldeno.common.utils.toast.ToastUtils;
import com.lzy.okgo.db.DownloadManager;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SettingPresenter extends BasePresenter {
    public static final int CACHE_TYPE_FILE = 1;
    public static final int CACHE_TYPE_IMAGE = 2;


    /**
     * 展示清除缓存的dialog
     */
    public void showClearCacheDialog(Context context, SettingCallback.IClearCacheCallback clearCacheCallback) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_clear_cache)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView tvClearFilesCache = holder.getView(R.id.tv_clear_files_cache);
                        TextView tvClearImageCache = holder.getView(R.id.tv_clear_image_cache);
                        TextView tv_clear_miniApp_cache = holder.getView(R.id.tv_clear_miniApp_cache);
                        TextView tv_cancel = holder.getView(R.id.tv_cancel);

                        tvClearFilesCache.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // clearFileCache only starts the permission request, so dismiss
                                // and finish() run before any file is actually deleted.
                                clearFileCache(context);
                                dialog.dismiss();
                                clearCacheCallback.finish();
                            }
                        });

                        tvClearImageCache.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearImageCache(context);
                                dialog.dismiss();
                                clearCacheCallback.finish();
                            }
                        });

                        tv_clear_miniApp_cache.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearMiniAppCache(context);
                                dialog.dismiss();
                                clearCacheCallback.finish();
                            }
                        });

                        tv_cancel.setOnClickListener(v -> dialog.dismiss());
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(((BaseMvpActivity) context).getSupportFragmentManager());
    }

    /**
     * 清除文件缓存
     */
    public void clearFileCache(Context context) {
        // The context must also be a FragmentActivity, because RxPermissions is built from one.
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
        rxPermissions
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .subscribe(permission -> {
                    if (permission.granted) {
                        //清空IM文件缓存
                        FileUtil.deleteDirectoryFiles(new File(Configs.PATH_CHAT_FILE_DOWNLOAD));
                        FileUtil.deleteDirectoryFiles(new File(Configs.PATH_CHAT_FILE_UPLOAD_SPLIT_CACHE));
                        FileUtil.deleteDirectoryFiles(new File(Configs.PATH_CHAT_MAP_IMG_CACHE));
                        //清除文件下载缓存
                        OkDownload.getInstance().removeAll(true);
                        DownloadManager.getInstance().deleteAll();

                        ToastUtils.show(context.getString(R.string.my_setting_toast_clear_finish));
                        if (AppUtils.isPadBuildType()) {
                            EventBus.getDefault().post(new ClearCacheEvent());
                        }
                    }
                });

    }

    /**
     * 清除图片缓存
     */
    public void clearImageCache(Context context) {
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
        rxPermissions
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .observeOn(Schedulers.io())
                .subscribe(permission -> {
                    if (permission.granted) {
                        //清空glide缓存
                        ((FragmentActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GlideApp.get(context).clearMemory();
                            }
                        });
                        // Glide requires clearDiskCache on a background thread, which this io
                        // subscriber provides.
                        GlideApp.get(context).clearDiskCache();
                        FileUtil.deleteDirectoryFiles(new File(Configs.PATH_CHAT_PIC));
                        FileUtil.deleteDirectoryFiles(new File(Configs.PATH_CHAT_MAP_IMG_CACHE));
                        // 清空通用的图片缓存
                        FileUtil.deleteDirectoryFiles(new File(Configs.PATH_BASE_IMAGE_CACHE));
                        FileUtil.deleteDirectoryFiles(new File(Configs.PATH_GLIDE_CACHE));

                        // The MMKV file-cache records are cleared as well, alongside the image
                        // files.
                        FileCacheMmkv.instance().clear();
                        ToastUtils.show(context.getString(R.string.my_setting_toast_clear_finish));
                        if (AppUtils.isPadBuildType()) {
                            EventBus.getDefault().post(new ClearCacheEvent());
                        }
                    }
                });
    }

    /**
     * 获取缓存文件大小
     */
    public String getCacheFilesSize() {
        // Sums five directories. For example, 3 MB of chat pictures plus 2 MB of Glide cache with
        // the other folders empty gives 5 MB, which DeviceUtils.getUnit turns into a display
        // string.
        long cacheSize = FileUtil.getFolderSize(new File(Configs.PATH_CHAT_PIC))
                //glide
                + FileUtil.getFolderSize(new File(Configs.PATH_GLIDE_CACHE))
                + FileUtil.getFolderSize(new File(Configs.PATH_CHAT_FILE_DOWNLOAD))
                //文件上传分块缓存
                + FileUtil.getFolderSize(new File(Configs.PATH_CHAT_FILE_UPLOAD_SPLIT_CACHE))
                + FileUtil.getFolderSize(new File(Configs.PATH_CHAT_MAP_IMG_CACHE));
        String sizeStr = DeviceUtils.getUnit(cacheSize);
        return sizeStr;
    }

    /**
     * 清除小程序缓存
     */
    public void clearMiniAppCache(Context context) {
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
        rxPermissions
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .observeOn(Schedulers.io())
                .map(permission -> {
                    FileUtil.deleteDirectoryFiles(new File(Configs.PATH_MINI_APP));
                    return permission.granted;
                })
                .subscribe(flag -> {
                    if (flag) {
                        ToastUtils.show(context.getString(R.string.my_setting_toast_clear_finish));
                        if (AppUtils.isPadBuildType()) {
                            EventBus.getDefault().post(new ClearCacheEvent());
                        }
                    } else {
                        ToastUtils.show(context.getString(R.string.my_setting_toast_clear_error));
                    }
                }, throwable -> {
                    ToastUtils.show(context.getString(R.string.my_setting_toast_clear_error));
                });
    }

    /** Accounts that do not change their password in the app change it on the IDM page, in the browser. */
    public void changePasswordByBrowser(Context context) {
        // The login account from LoginMmkv is added as the userid query parameter. The page opens
        // in whatever app handles ACTION_VIEW for that URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(UrlConst.IDM_MODIFY_PWD + "?userid=" + LoginMmkv.instance().getLoginAccount())));
    }

    public void exit(FragmentActivity activity) {
        DialogUtils.showCommonContentBlueCancelButtonDialog(activity,
                activity.getString(R.string.dialog_confirm_logout), v -> {
                    // The event is posted sticky, so subscribers that register after this screen
                    // has finished still receive it.
                    EventBus.getDefault()
                            .postSticky(new LoginEvent(
                                    8,
                                    "退出登录"));
                    IMLoginManager.instance().doLogout(3);
                    // The stored password is overwritten with an empty string unless the user
                    // chose to remember it.
                    if (!LoginMmkv.instance().isRememberPwd()) {
                        LoginMmkv.instance().saveLoginPwd("");
                    }
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    // Finishing the activity after launching LoginActivity removes it from the
                    // back stack.
                    activity.finish();

                });


    }

    /**
     * Uses the same logout sequence as exit, shown through the pad dialog variant, which needs a
     * FragmentManager.
     */
    public void exitPad(FragmentManager fm, FragmentActivity activity) {
        DialogUtils.showCommonContentBlueConfirmButtonDialogForPad(fm,
                activity.getString(R.string.dialog_confirm_logout), new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        EventBus.getDefault()
                                .postSticky(new LoginEvent(
                                        8,
                                        "退出登录"));
                        IMLoginManager.instance().doLogout(3);
                        if (!LoginMmkv.instance().isRememberPwd()) {
                            LoginMmkv.instance().saveLoginPwd("");
                        }
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                    }
                });
    }

    /**
     * 打开字体设置
     */
    public void openFontSetting(int viewId, FragmentManager fragmentManager) {

        // add rather than replace puts the font fragment on top of whatever the container viewId
        // already holds.
        FragmentUtils.add(fragmentManager, FontSettingFragment.Companion.newInstance(), viewId);

    }
}
