package com.peldeno.cc.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.peldeno.cc.config.Configs;
import com.peldeno.common.utils.AppCommonUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * App-level facts: version, client type, build type and environment, and starting the app's
 * activities from outside (push clicks, restarts).
 * A debuggable package is the dev build (dev environment, dev password encoding); any other is
 * the release build. This is the phone build (Configs.CLIENT_TYPE), never the pad build.
 */
public class AppUtils {

    private static boolean isDebug = false;

    /**
     * Reads whether the installed package is debuggable. Called once from CCApplication before
     * the build-type checks are used.
     */
    public static void syncIsDebug(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        isDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDevBuildType() {
        return isDebug;
    }

    public static boolean isReleaseBuildType() {
        return !isDebug;
    }

    public static boolean isPadBuildType() {
        return false;
    }

    /**
     * Whether the device itself is a tablet (large screen), whatever the build type.
     */
    public static boolean isPad() {
        Configuration config = Resources.getSystem().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getEnvName() {
        return isDebug ? "dev" : "release";
    }

    /**
     * Prefix of the local store and database names; the same one the common module's stores use.
     */
    public static String getEnvPre() {
        return AppCommonUtils.getEnvPre();
    }

    public static int getClientType() {
        return Configs.getClientType();
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context);
    }

    /**
     * Whether the device shows an on-screen navigation bar.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (processName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens an activity of the running app; from a non-activity context it starts in the app's
     * task and brings it to the front.
     */
    public static void startActivityWhenAppRunning(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Cold-starts the app through its launcher activity.
     */
    public static void startActivityWhenAppKilled(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /**
     * Starts the activity in a new task, clearing every activity open before it.
     */
    public static void reStartActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
