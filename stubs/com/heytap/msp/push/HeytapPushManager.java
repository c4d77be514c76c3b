// Stand-in for the OPPO/Heytap push SDK (com.heytap.msp.push.HeytapPushManager). No push server:
// register hands the callback a register id (random, once per install, kept in SharedPreferences
// "heytap_push") with code 0, on the main thread as the SDK does. No notifications are posted and
// no push service runs here, so clearing, pausing, resuming and the notification permission request
// have nothing to act on.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        SharedPreferences prefs = context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
        String registerId = prefs.getString("registerId", null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registerId", registerId).apply();
        }
        final String id = registerId;
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(0, id));
    }

    public static void requestNotificationPermission() {
    }

    public static void clearNotifications() {
    }

    public static void resumePush() {
    }

    public static void pausePush() {
    }
}
