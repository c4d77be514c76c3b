/*
 * Installs itself as the process-wide uncaught-exception handler and keeps the handler it
 * replaces. On a crash it logs through Logger, then appends a report to a timestamped file, and
 * only then passes the throwable on. The report holds the app version, device, thread name and
 * stack trace, and the file is written before control leaves, so it exists even if the kept
 * handler ends the process.
 */
package com.peldeno.cc.common.utils.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.config.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records an uncaught exception before the app dies: it goes to the log and, written at once, to
 * a crash file under Configs.PATH_LOG (so it is uploaded with the logs). Then the previous
 * handler gets the exception as before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.context = context;
        this.defaultHandler = defaultHandler;
    }

    public static void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Calling init again while this handler is still the default returns here, so it does not
        // wrap itself.
        if (current instanceof CrashHandler) {
            return;
        }
        // The application context is kept so the handler does not hold an activity for the life of
        // the process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context.getApplicationContext(), current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.e(throwable, "uncaught exception in thread %s", thread.getName());
        saveCrashFile(thread, throwable);
        // defaultHandler is null when no default handler was set before init, and then nothing
        // follows the file write.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveCrashFile(Thread thread, Throwable throwable) {
        // The file name has second precision, so two crashes in the same second go to one file,
        // which the stream opens in append mode.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File file = new File(Configs.PATH_LOG, "crash-" + time + ".txt");
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write("version: " + AppUtils.getAppVersionName(context) + "\n");
            writer.write("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                    + " (" + Build.VERSION.SDK_INT + ")\n");
            writer.write("thread: " + thread.getName() + "\n");
            writer.write(Log.getStackTraceString(throwable));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
