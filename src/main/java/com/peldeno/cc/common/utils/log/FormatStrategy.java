package com.peldeno.cc.common.utils.log;

/**
 * Turns a log entry into its stored form and writes it.
 */
public interface FormatStrategy {

    void log(int priority, String tag, String message);
}
