// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient). No push server: the
// registration id is a random id made once per install (kept in SharedPreferences "mipush") and is
// broadcast as a "register" command result to the app's PushMessageReceiver subclasses from the
// manifest. The SDK posts no notifications and runs no service here, so clearing and switching
// push on/off have nothing to act on.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId", regId).apply();
        }
        Logger.log("registerPush appId=" + appId + " regId=" + regId);
        Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                        new MiPushCommandMessage("register", Collections.singletonList(regId), 0L));
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            if (receivers == null) {
                return;
            }
            for (ActivityInfo receiver : receivers) {
                if (PushMessageReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                    context.sendBroadcast(new Intent(intent).setClassName(context, receiver.name));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Logger.log("registerPush: " + e);
        }
    }

    public static void clearNotification(Context context) {
    }

    public static void enablePush(Context context) {
    }

    public static void disablePush(Context context) {
    }
}
