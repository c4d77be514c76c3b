/*
 * Receives vivo push callbacks. A notification click is only logged, with its message id and skip
 * content. A non-empty registration id is stored under the "VIVO" key through
 * CCPushManager.saveDeviceTokenLocal.
 */
package com.peldeno.cc.common.push;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    public static final String TAG = VivoPushMessageReceiver.class.getSimpleName();

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        final String customContentString = msg.getSkipContent();
        final String notifyString = "Vivo-------------通知点击 msgId " + msg.getMsgId()
                + " ;customContent=" + customContentString;
        LogUtils.d(TAG, notifyString);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        final String responseString = "Vivo-------------onReceiveRegId regId = " + regId;
        LogUtils.d(TAG, responseString);
        // A null or empty regId is still logged above but is not saved.
        if (!TextUtils.isEmpty(regId)) {
            CCPushManager.saveDeviceTokenLocal("VIVO", regId);
        }
    }

}
