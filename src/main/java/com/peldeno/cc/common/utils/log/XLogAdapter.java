/*
 * Writes every entry of priority VERBOSE or above as a text line into a per-day file in the cache
 * folder, through LogFileWriter's background thread. log runs under the instance lock. On the
 * first entry of a new day it queues a move of every other file in the cache folder to the log
 * folder, then queues the line. Both tasks go to the same single-thread executor, so the move runs
 * first.
 */
package com.peldeno.cc.common.utils.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The debug builds' detailed log: every entry as a text line in a file per day. The current day's
 * file is written in the cache folder; files of past days are moved to the log folder.
 */
public class XLogAdapter implements LogAdapter {

    private final String namePrefix;
    private final File logDir;
    private final File cacheDir;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * Compact day form used in the file name, which is the package name, an underscore, this day
     * and ".xlog".
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    /**
     * Null until the first entry, so the first entry after construction also triggers the move.
     */
    private String lastDay;

    public XLogAdapter(Context context, String logPath, String cachePath) {
        namePrefix = context.getPackageName();
        logDir = new File(logPath);
        cacheDir = new File(cachePath);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return priority >= Log.VERBOSE;
    }

    @Override
    public synchronized void log(int priority, String tag, String message) {
        Date now = new Date();
        String day = dayFormat.format(now);
        String fileName = namePrefix + "_" + day + ".xlog";
        if (!day.equals(lastDay)) {
            lastDay = day;
            LogFileWriter.run(() -> moveFinishedDays(fileName));
        }
        // The priority is written as its number, so an INFO entry tagged "Net" reads "<time>
        // 4/Net: <message>"; a null tag leaves the part before the colon empty.
        String line = timeFormat.format(now) + " " + priority + "/" + (tag == null ? "" : tag) + ": " + message;
        LogFileWriter.append(new File(cacheDir, fileName), line);
    }

    private void moveFinishedDays(String currentFileName) {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        logDir.mkdirs();
        for (File file : files) {
            // Every plain file other than the current day's file is moved, whatever its name.
            if (file.isFile() && !file.getName().equals(currentFileName)) {
                file.renameTo(new File(logDir, file.getName()));
            }
        }
    }
}
