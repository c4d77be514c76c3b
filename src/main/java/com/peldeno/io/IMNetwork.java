/*
 * Holds one process-wide logger that the static d and e calls forward to. Until init is called,
 * both calls do nothing.
 */
package com.peldeno.io;

/**
 * The IM network layer's set-up: the logger that the socket transport writes to.
 */
public final class IMNetwork {

    public interface Logger {
        void d(String tag, String message);

        void e(String tag, String message, Throwable throwable);
    }

    /**
     * Volatile, so a logger set by init is seen by calls made on other threads.
     */
    private static volatile Logger logger;

    private IMNetwork() {
    }

    public static void init(Logger networkLogger) {
        logger = networkLogger;
    }

    public static void d(String tag, String message) {
        if (logger != null) {
            logger.d(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (logger != null) {
            logger.e(tag, message, throwable);
        }
    }
}
