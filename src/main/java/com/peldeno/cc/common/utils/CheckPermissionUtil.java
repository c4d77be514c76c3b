package com.peldeno.cc.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.peldeno.cc.common.utils.callback.PermissionCallback;

/**
 * Runtime permission checks.
 */
public class CheckPermissionUtil {

    /**
     * Asks for the location permissions (if not granted yet) and runs the callback only once they
     * are granted; on a refusal nothing runs.
     */
    public void checkLocationPermission(PermissionCallback.checkLocationPermission callback) {
        PermissionUtils.permissionGroup(PermissionConstants.LOCATION)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        callback.callback();
                    }

                    @Override
                    public void onDenied() {
                    }
                })
                .request();
    }

    /**
     * When the app's notifications are switched off, opens the system page where the user can
     * switch them on.
     */
    public static void checkNotificationPermission(Activity activity) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
