/*
 * Formats each entry as one CSV line and leaves all file work to LogFileWriter's single background
 * thread. log runs under the instance lock. On the first entry of each calendar day it queues a
 * deletion of old files. It then queues the append of the line to that day's file. Both tasks go
 * to the same single-thread executor, so a new day's cleanup runs before that day's first line is
 * written. The Builder supplies tag, limitDay and folderName. folderName has no default, and new
 * File rejects a null path, so build needs it set.
 */
package com.peldeno.cc.common.utils.log;

import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each entry as one CSV line "time,level,tag,message" into a file per day
 * (yyyy-MM-dd.csv) in the folder, and deletes the files of the folder that are older than
 * limitDay days.
 */
public class CsvFormatStrategy implements FormatStrategy {

    /**
     * One day in milliseconds; as a long it keeps limitDay * DAY_MILLIS in long arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final String tag;
    private final int limitDay;
    private final File folder;
    /**
     * SimpleDateFormat keeps mutable state, so both formatters are only used inside the
     * synchronized log.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Null until the first entry, so the first entry after construction always triggers a cleanup.
     */
    private String lastDay;

    private CsvFormatStrategy(Builder builder) {
        tag = builder.tag;
        limitDay = builder.limitDay;
        folder = new File(builder.folderName);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public synchronized void log(int priority, String onceTag, String message) {
        Date now = new Date();
        String day = dayFormat.format(now);
        if (!day.equals(lastDay)) {
            lastDay = day;
            // Example: with limitDay 3, any plain file in the folder last modified more than 72
            // hours before now is deleted. Age is judged by modification time, not by the date in
            // the file name.
            long limit = now.getTime() - limitDay * DAY_MILLIS;
            LogFileWriter.run(() -> LogFileWriter.deleteFilesOlderThan(folder, limit));
        }
        // Tag and message are escaped; time and level never contain a comma or quote.
        String line = timeFormat.format(now) + ',' + level(priority) + ',' + escape(formatTag(onceTag)) + ',' + escape(message);
        LogFileWriter.append(new File(folder, day + ".csv"), line);
    }

    private String formatTag(String onceTag) {
        // Example: tag "CC" with onceTag "Net" gives "CC-Net", while a null, empty or "CC" onceTag
        // gives just "CC".
        if (onceTag != null && !onceTag.isEmpty() && !onceTag.equals(tag)) {
            return tag + "-" + onceTag;
        }
        return tag;
    }

    private static String escape(String field) {
        if (field == null) {
            return "";
        }
        // Fields without comma, quote or line break pass unchanged. Others are wrapped in quotes
        // with inner quotes doubled, so a"b,c becomes "a""b,c".
        if (field.indexOf(',') < 0 && field.indexOf('"') < 0 && field.indexOf('\n') < 0 && field.indexOf('\r') < 0) {
            return field;
        }
        return '"' + field.replace("\"", "\"\"") + '"';
    }

    private static String level(int priority) {
        switch (priority) {
            // MINI_APP is 1, below Log.VERBOSE (2), so it cannot collide with a platform level.
            case Logger.MINI_APP:
                return "MINI_APP";
            case Log.VERBOSE:
                return "VERBOSE";
            case Log.DEBUG:
                return "DEBUG";
            case Log.INFO:
                return "INFO";
            case Log.WARN:
                return "WARN";
            case Log.ERROR:
                return "ERROR";
            case Log.ASSERT:
                return "ASSERT";
            default:
                return "UNKNOWN";
        }
    }

    public static final class Builder {
        private String tag = "";
        private int limitDay = 3;
        private String folderName;

        private Builder() {
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder limitDay(int limitDay) {
            this.limitDay = limitDay;
            return this;
        }

        public Builder folderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public CsvFormatStrategy build() {
            return new CsvFormatStrategy(this);
        }
    }
}
