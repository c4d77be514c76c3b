package com.peldeno.cc.common.utils;

import android.util.Log;

import com.peldeno.cc.common.utils.log.Logger;

/**
 * Tagged log lines through the app's Logger (logcat and the CSV log).
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Logger.log(Log.DEBUG, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        Logger.log(Log.ERROR, tag, msg, null);
    }
}
