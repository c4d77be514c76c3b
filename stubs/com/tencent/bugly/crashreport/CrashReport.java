// Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport): the served
// AAR keeps its classes in libs/bugly_crash_release.jar (not on the build's class path) and its crash
// handler is native. This one reports nowhere: it keeps the app id, the user id and the user data in
// memory for the running process. Only the members the app calls.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static String appId;
    private static String userId;
    private static final Map<String, String> userData = new HashMap<>();

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }
}
