package com.peldeno.cc.common.utils.log;

/**
 * One destination of the log (logcat, a CSV file...). Logger hands every entry to each adapter
 * that accepts its priority and tag.
 */
public interface LogAdapter {

    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
