package com.peldeno.cc.common.utils.log;

/**
 * Keeps only the mini-app entries (priority Logger.MINI_APP) on disk through the given strategy.
 */
public class MiniAppDiskLogAdapter implements LogAdapter {

    private final FormatStrategy formatStrategy;

    public MiniAppDiskLogAdapter(FormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return priority == Logger.MINI_APP;
    }

    @Override
    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
