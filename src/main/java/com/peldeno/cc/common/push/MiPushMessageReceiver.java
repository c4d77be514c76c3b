/*
 * Receives Xiaomi push SDK callbacks. Pass-through messages are shown as local notifications,
 * clicked notifications bring the app forward or start it, and command results update the recorded
 * reg id, alias, topic and accepted time window. A successful register command is the only path
 * that hands the token to CCPushManager.saveDeviceTokenLocal. The fields hold the latest values
 * for each receiver instance; apart from logging, only mMessage is read back, by sendNotification
 * right after it is set.
 */
package com.peldeno.cc.common.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.NotificationHelper;
import com.peldeno.cc.modules.login.SplashActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送接受者
 * 主要功能:
 * 1. 获取Token
 * 2. 处理推送消息
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    // 消息接收
    private String mRegId;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    // 消息返回
    private String mReason;
    private String mCommand;
    private long mResultCode = -1;
    private String mStartTime;
    private String mEndTime;

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * 接受透传消息
     *
     * @param context
     * @param message
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtils.d(TAG, "##onReceivePassThroughMessage----MiPushMessage:" + message.toString());
        mMessage = message.getContent();
        // Only the first non-empty field among topic, alias and user account is recorded, in that
        // order. For example, a message with both a topic and an alias updates mTopic only.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        // Runs after mMessage is set above, since the notification body is read from that field.
        sendNotification(context, message);
    }

    /**
     * 消息点击回调
     *
     * @param context
     * @param message
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils.d(TAG, "##onNotificationMessageClicked----MiPushMessage:" + message.toString());
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

        // If the process is running, SplashActivity is brought up through AppUtils; otherwise the
        // app is launched from scratch.
        if (AppUtils.isProcessRunning(context, context.getPackageName())) {
            //app运行中：进应用前台对应的页面
            AppUtils.startActivityWhenAppRunning(context, SplashActivity.class);
        } else {
            //app被杀：启动应用
            AppUtils.startActivityWhenAppKilled(context);
        }
    }

    /**
     * 消息到达回调
     *
     * @param context
     * @param message
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtils.d(TAG, "##onNotificationMessageArrived----MiPushMessage:" + message.toString());
        mMessage = message.getContent();
        // Arrival only records fields; no notification or navigation happens here.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /**
     * 命令结果
     *
     * @param context
     * @param message
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtils.d(TAG, "##onCommandResult----MiPushCommandMessage:" + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null arguments instead of throwing. For example,
        // a single argument leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each branch acts only on result code 0, so a failed command leaves all fields unchanged.
        // register is the only branch that also stores the id in CCPushManager, as the Xiaomi
        // type.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                CCPushManager.saveDeviceTokenLocal(CCPushManager.PushType.MI, cmdArg1);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            // Both topic commands record their argument in mTopic, so after an unsubscribe mTopic
            // still names the removed topic.
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // The accepted time window arrives as two arguments, start first and then end.
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    /**
     * 设备注册token
     *
     * @param context
     * @param message
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtils.d(TAG, "##---onReceiveRegisterResult----------message==" + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // This path only records and logs the reg id. The token is passed to CCPushManager from
        // onCommandResult.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                LogUtils.d(TAG, "##---onReceiveRegisterResult----------mRegId==" + mRegId);
            }
        }
    }

    private void sendNotification(Context context, MiPushMessage message) {
        NotificationHelper noti = new NotificationHelper(context);
        Intent resultIntent = new Intent(context, MainActivity.class);
        // The notify id is used both as the PendingIntent request code and as the notification id.
        // A later message with the same id therefore replaces the shown notification, and
        // FLAG_UPDATE_CURRENT updates the existing intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getNotifyId(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder nb = noti.getNotification1(message.getTitle(), mMessage);
        nb.setContentIntent(pendingIntent);
        noti.notify(message.getNotifyId(), nb);
    }
}
