/*
 * Sends each entry at VERBOSE or above to logcat under its tag, or a fixed default tag when the
 * tag is null or empty, printing long messages as several logcat lines.
 */
package com.peldeno.cc.common.utils.log;

import android.util.Log;

/**
 * Writes entries to logcat, cut into pieces that logcat accepts.
 */
public class AndroidLogAdapter implements LogAdapter {

    private static final String DEFAULT_TAG = "#PeldenoCC#";
    private static final int CHUNK_SIZE = 4000;

    @Override
    public boolean isLoggable(int priority, String tag) {
        return priority >= Log.VERBOSE;
    }

    @Override
    public void log(int priority, String tag, String message) {
        String logTag = tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
        // A 9000-character message prints as pieces 0–3999, 4000–7999 and 8000–8999, and an empty
        // message prints nothing.
        for (int i = 0; i < message.length(); i += CHUNK_SIZE) {
            Log.println(priority, logTag, message.substring(i, Math.min(message.length(), i + CHUNK_SIZE)));
        }
    }
}
