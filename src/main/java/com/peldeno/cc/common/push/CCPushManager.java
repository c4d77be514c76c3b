/*
 * Picks one vendor push service by ROM brand, registers with it, and keeps the resulting device
 * token in two static fields until it is uploaded to the server over the IM socket. The same brand
 * order (EMUI, then OPPO, OnePlus or Realme, then vivo, else Xiaomi) chooses the branch in
 * register, clearNotification, turnOnPush and turnOffPush. The Huawei thread, the vivo listener
 * and MiPushMessageReceiver all pass tokens in through saveDeviceTokenLocal.
 * saveDeviceToken2CCServer should run after login, because it sends the stored token with the
 * current login id. Huawei and OPPO launcher badges are set through content provider calls.
 */
package com.peldeno.cc.common.push;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.NotificationHelper;
import com.peldeno.cc.common.utils.RomBrandUtil;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMSocketManager;
import com.peldeno.cc.protobuf.IMLogin;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.ups.CodeResult;
import com.vivo.push.ups.UPSTurnCallback;
import com.vivo.push.ups.VUpsManager;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class CCPushManager {
    private static final String TAG = "CCPushManager";

    /**
     * Together with mTokenType, this holds the last pair stored by saveDeviceTokenLocal. It is
     * null until some vendor reports a token, and each later report overwrites it.
     */
    public static String mToken;
    public static String mTokenType;

    public static void register(Context context) {
        // Only one vendor is registered per call. Any device that matches none of the first three
        // checks, whatever its brand, falls through to Xiaomi push.
        if (RomBrandUtil.isEmui()) {
            registerHuaWeiPush(context);
        } else if (RomBrandUtil.isOppo() || RomBrandUtil.getName().equals("ONEPLUS") || RomBrandUtil.getName().equals("REALME")) {
            registerOppoPush(context);
        } else if (RomBrandUtil.isVivo()) {
            registerVivoPush(context);
        } else {
            registerMiPush(context);
        }
    }


    /**
     * 注册小米推送
     *
     * @param context
     */
    private static void registerMiPush(Context context) {
        LogUtils.iTag(TAG, "## -------------Mi Device----------------------");
        // Registration runs only in the app's main process, so other processes of the same package
        // do not register again. The logger below is installed in every process.
        if (shouldInit(context)) {
            MiPushClient.registerPush(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
            LogUtils.iTag(TAG, "## -------------MiPushClient.registerPush()----------------------");
        }
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d("##CC_MiPush==", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("##CC_MiPush==", content);
            }
        };
        Logger.setLogger(context, newLogger);
    }

    /**
     * Returns true only when the running-process list has an entry with this process's pid whose
     * name equals the package name, which is the name of the app's default process. Every other
     * process gets false.
     */
    private static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册华为推送
     *
     * @param context
     */
    public static void registerHuaWeiPush(Context context) {
        LogUtils.iTag(TAG, "## -------------HuaWei Device----------------------");
        // The token request runs on a new thread so the caller returns at once. The token reaches
        // the static fields later, through saveDeviceTokenLocal.
        new Thread() {
            @Override
            public void run() {
                try {
                    String token = HmsInstanceId.getInstance(context).getToken("YOUR_HUAWEI_APP_ID", "HCM");
                    LogUtils.iTag(TAG, "## -----Thread--run------HmsInstanceId.getInstance(context).getToken---- " + token);
                    // If the first token is empty, one more request is made, and whatever that
                    // second call returns is saved, even if it is still empty. An exception from
                    // either call is logged and nothing is saved.
                    if (TextUtils.isEmpty(token)) {
                        token = HmsInstanceId.getInstance(context).getToken("YOUR_HUAWEI_APP_ID", "HCM");
                        saveDeviceTokenLocal(PushType.HUAWEI, token);
                    } else {
                        saveDeviceTokenLocal(PushType.HUAWEI, token);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getToken failed.", e);
                }
            }
        }.start();
    }

    /**
     * 注册OPPO推送
     *
     * @param context
     */
    private static void registerOppoPush(Context context) {
        try {
            //调用OPPO提供的初始化SDK   调用注册
            LogUtils.d(TAG, "#------------OppoPush初始化注册", "调用register接口");
            // init runs before register. No token is stored in this method; any registration
            // result goes to the OppoPushCallback instance. An exception from any of the three
            // calls is logged and swallowed.
            HeytapPushManager.init(context, true);
            HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new OppoPushCallback());
            HeytapPushManager.requestNotificationPermission();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "#------------OppoPush初始化注册失败", e.getLocalizedMessage());
        }
    }


    private static void registerVivoPush(Context context) {
        // initialize runs before turnOnPush. The reg id is read only when the listener reports
        // state 0, and an empty id is not saved.
        PushClient.getInstance(context).initialize();

        //检查 Push 意愿并打开 push
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                //返回结果说明：0 代表成功，其他代表失败
                if (state != 0) {
                    //处理开启 push 异常的情况
                    LogUtils.d(TAG, "vivo push-------!!!------PushClient 打开push异常[" + state + "]");
                } else {
                    //处理开启 push 成功的情况
                    LogUtils.d(TAG, "vivo push-------!!!------PushClient 打开push成功");
                    String regid = PushClient.getInstance(context).getRegId();
                    LogUtils.d(TAG, "vivo push-------!!!------PushClient getRegId = " + regid);
                    if (!TextUtils.isEmpty(regid)) {
                        saveDeviceTokenLocal(PushType.VIVO, regid);
                    }
                }
            }
        });
    }

    /**
     * Only caches the pair in memory. Nothing is sent until saveDeviceToken2CCServer runs, and the
     * cache is lost when the process ends.
     */
    public static void saveDeviceTokenLocal(@PushType String key, String token) {
        mTokenType = key;
        mToken = token;
    }

    /**
     * Uploads the cached pair. If no token has been cached yet, the overload below logs and
     * returns without sending.
     */
    public static void saveDeviceToken2CCServer() {
        saveDeviceToken2CCServer(mTokenType, mToken);
    }

    /**
     * 保存登录状态下的设备Token到CC服务器
     *
     * @param pushType 推送类型
     * @param token    令牌
     */
    public static void saveDeviceToken2CCServer(@PushType String pushType, String token) {
        LogUtils.d(TAG, "##saveDeviceToken2CCServer ------> Push Type = " + pushType + "   ------Push Token =" + token);
        // An empty or null token stops here, so a registration that produced no token never sends
        // a request.
        if (TextUtils.isEmpty(token)) {
            com.peldeno.cc.common.utils.log.Logger.e("##saveDeviceTokenLocal ------>    Push Token EMPTY");
            return;
        }
        com.peldeno.cc.common.utils.log.Logger.i("##saveDeviceToken2CCServer ------> Push Type = " + pushType + "   ------Push Token =" + token);
        // The request carries the logged-in user id, so calling this before login sends whatever
        // getLoginId returns at that moment.
        IMLogin.IMDeviceTokenReq req = IMLogin.IMDeviceTokenReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setClientType(AppUtils.getClientType())
                .setDeviceBrandType(pushType)
                .setDeviceToken(token)
                .build();
        int sid = 1;
        int cid = 264;
        // The outcome is only logged. On failure or timeout nothing is retried, and the cached
        // token stays as it is.
        IMSocketManager.instance().sendRequest(req, sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                LogUtils.d(TAG, "##saveDeviceToken2CCServer ------- onSuccess");
            }

            @Override
            public void onFailure() {
                LogUtils.e(TAG, "##saveDeviceToken2CCServer ------- onFailure");
            }

            @Override
            public void onTimeout() {
                LogUtils.d(TAG, "##saveDeviceToken2CCServer ------- onTimeout");
            }
        });
    }


    /**
     * 处理推送注册结果
     *
     * @param context
     * @param pushType
     * @param isSuccess
     * @param resultMsg
     */
    public static void handleRegisterResult(Context context, String pushType, boolean isSuccess, String resultMsg) {
        // Only logs the outcome message; no token is saved here.
        if (isSuccess) {
            LogUtils.iTag(TAG, "##handleRegisterResult()   Success-->  resultMsg:" + resultMsg);
        } else {
            LogUtils.iTag(TAG, "##handleRegisterResult()   Failure-->  resultMsg:" + resultMsg);
        }
    }

    /**
     * 清除推送通知
     *
     * @param context 上下文
     */
    public static void clearNotification(Context context) {
        // Huawei and vivo clear through NotificationHelper alone, and the OPPO family through the
        // Heytap SDK alone. The Xiaomi branch clears both the SDK's notifications and
        // NotificationHelper's.
        if (RomBrandUtil.isEmui()) {
            //清除通知栏
            NotificationHelper noti = new NotificationHelper(context);
            noti.cancelAll();
        } else if (RomBrandUtil.isOppo() || RomBrandUtil.getName().equals("ONEPLUS") || RomBrandUtil.getName().equals("REALME")) {
            HeytapPushManager.clearNotifications();
        } else if (RomBrandUtil.isVivo()) {
            //清除通知栏
            NotificationHelper noti = new NotificationHelper(context);
            noti.cancelAll();
        } else {
            MiPushClient.clearNotification(context);
            //清除通知栏
            NotificationHelper noti = new NotificationHelper(context);
            noti.cancelAll();
        }
    }

    /**
     * 打开Push服务注册
     *
     * @param context 上下文
     */
    public static void turnOnPush(Context context) {
        LogUtils.iTag(TAG, "##------------------turn---ON---Push---------------------");
        if (RomBrandUtil.isEmui()) {
            // The HMS turnOnPush call is started on a new thread, and its result is not observed
            // here.
            new Thread() {
                @Override
                public void run() {
                    HmsMessaging.getInstance(context).turnOnPush();
                }
            }.start();

        } else if (RomBrandUtil.isOppo() || RomBrandUtil.getName().equals("ONEPLUS") || RomBrandUtil.getName().equals("REALME")) {
            HeytapPushManager.resumePush();
        } else if (RomBrandUtil.isVivo()) {
            //开启推送
            VUpsManager.getInstance().turnOnPush(context, new UPSTurnCallback() {
                @Override
                public void onResult(CodeResult result) {
                    // Return code 0 counts as success; any other code is only logged.
                    if (result.getReturnCode() == 0) {
                        LogUtils.d(TAG, "VIVO push --------turnOnPush 初始化成功");
                    } else {
                        LogUtils.e(TAG, "VIVO push --------turnOnPush 初始化失败");
                    }
                }
            });
        } else {
            MiPushClient.enablePush(context);
        }

    }


    /**
     * 关闭Push服务注册
     *
     * @param context 上下文
     */
    public static void turnOffPush(Context context) {
        LogUtils.iTag(TAG, "##------------------turn---Off---Push---------------------");
        // Mirrors turnOnPush branch for branch, using turn-off, pause and disable calls instead.
        if (RomBrandUtil.isEmui()) {
            new Thread() {
                @Override
                public void run() {
                    HmsMessaging.getInstance(context).turnOffPush();
                }
            }.start();
        } else if (RomBrandUtil.isOppo() || RomBrandUtil.getName().equals("ONEPLUS") || RomBrandUtil.getName().equals("REALME")) {
            HeytapPushManager.pausePush();
        } else if (RomBrandUtil.isVivo()) {
            //关闭推送
            VUpsManager.getInstance().turnOffPush(context, new UPSTurnCallback() {
                @Override
                public void onResult(CodeResult result) {
                    if (result.getReturnCode() == 0) {
                        LogUtils.d(TAG, "VIVO push --------turnOffPush 初始化成功");
                    } else {
                        LogUtils.e(TAG, "VIVO push --------turnOffPush 初始化失败");
                    }
                }
            });
        } else {
            MiPushClient.disablePush(context);
        }
    }


    /**
     * 华为角标设置
     *
     * @param context
     * @param badgeNum
     */
    public static void setHuaweiBadgeNum(Context context, int badgeNum) {
        try {
            // The launcher's change_badge call takes the package, the launch activity class and
            // the count. Any exception from the call is logged and ignored.
            Bundle bunlde = new Bundle();
            bunlde.putString("package", "com.peldeno.cc"); // 包名
            bunlde.putString("class", "com.peldeno.cc.modules.login.SplashActivity"); // 类名
            bunlde.putInt("badgenumber", badgeNum);
            context.getContentResolver().call(
                    Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, bunlde);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Last count sent to the OPPO badge provider. It starts at 0, so a first call with 0 sends
     * nothing.
     */
    private static int mCurrentTotalCount = 0;

    /**
     * OPPO角标设置
     *
     * @param context
     * @param badgeCount
     */
    public static void setOppoBadgeNum(Context context, int badgeCount) {
        // Example: calls with 3 and then 3 again send once, while 3 and then 5 send twice. The
        // cache is written before the provider call runs, whether or not that call succeeds.
        if (mCurrentTotalCount == badgeCount) {
            Log.i(TAG, "setOppoBadgeNum mCurrentTotalCount == num");
            return;
        }
        mCurrentTotalCount = badgeCount;
        try {
            Log.i(TAG, "start_setOppoBadgeNum :" + badgeCount);
            Bundle bunlde = new Bundle();
            bunlde.putInt("app_badge_count", badgeCount);
            bunlde.putString("app_badge_packageName", "com.peldeno.cc");
            context.getContentResolver().call(
                    Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount", null, bunlde);
            Log.i(TAG, "end_setOppoBadgeNum :" + badgeCount);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            Log.i(TAG, "error_setOppoBadgeNum :" + e.getMessage());
        }
    }


    /**
     * Source-only annotation used as a marker on token-type parameters. Its string constants are
     * the brand values sent as setDeviceBrandType, and no value check is declared on it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PushType {
        String MI = "XIAOMI";
        String OPPO = "OPPO";
        String VIVO = "VIVO";
        String HUAWEI = "HUAWEI";
    }
}
