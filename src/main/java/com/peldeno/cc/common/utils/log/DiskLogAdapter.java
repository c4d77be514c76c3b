package com.peldeno.cc.common.utils.log;

import android.util.Log;

/**
 * Keeps the app's entries on disk through the given strategy (the CSV log under Configs.PATH_LOG).
 */
public class DiskLogAdapter implements LogAdapter {

    private final FormatStrategy formatStrategy;

    public DiskLogAdapter(FormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return priority >= Log.VERBOSE;
    }

    @Override
    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
