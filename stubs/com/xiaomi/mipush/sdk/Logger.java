// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.Logger): keeps the app's logger; the
// stand-in's MiPushClient writes its own steps to it.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    static void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
