// Stand-in for the vivo push SDK (com.vivo.push.sdk.OpenClientPushMessageReceiver): the receiver an
// app subclasses. onReceive hands a broadcast to the callback its action names: ACTION_REG_ID
// (sent by PushClient.turnOnPush) or ACTION_NOTIFICATION_CLICKED (a run delivers a tap this way).
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_REG_ID = "com.vivo.pushclient.action.RECEIVE_REG_ID";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.vivo.pushclient.action.NOTIFICATION_CLICKED";
    public static final String EXTRA_REG_ID = "reg_id";
    public static final String EXTRA_MESSAGE = "notification_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REG_ID.equals(intent.getAction())) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context,
                    (UPSNotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
