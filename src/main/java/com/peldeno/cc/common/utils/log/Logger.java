/*
 * Sends every log entry to the registered adapters. Printer methods fill in String.format
 * arguments. log appends any throwable's stack trace, then passes the entry to each adapter added
 * through addLogAdapter whose isLoggable accepts the priority and tag. The static d, i, w and e
 * share one Printer with a null tag, while t(tag) builds a fresh Printer for one tagged call. The
 * adapter list is copy-on-write, so adding an adapter while another thread is logging does not
 * disturb the iteration.
 */
package com.peldeno.cc.common.utils.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's log: each entry goes to every added adapter that accepts it (see CCApplication).
 * Messages may carry String.format arguments. Priority MINI_APP marks the mini-app log entries,
 * which only the mini-app adapter keeps.
 */
public final class Logger {

    /**
     * Lies below Log.VERBOSE, so adapters that accept priority >= VERBOSE skip these entries and
     * only an adapter testing for MINI_APP keeps them.
     */
    public static final int MINI_APP = 1;

    /**
     * Copy-on-write: each add copies the list, while iteration in log needs no locking.
     */
    private static final List<LogAdapter> logAdapters = new CopyOnWriteArrayList<>();

    /**
     * Null tag, so entries from the static shortcuts carry no tag of their own.
     */
    private static final Printer DEFAULT_PRINTER = new Printer(null);

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        logAdapters.add(adapter);
    }

    /**
     * Logs the next entry under the given tag.
     */
    public static Printer t(String tag) {
        return new Printer(tag);
    }

    public static void log(int priority, String tag, String message, Throwable throwable) {
        if (throwable != null) {
            String trace = Log.getStackTraceString(throwable);
            // Example: "upload failed" with an exception becomes "upload failed : <stack trace>";
            // a null or empty message becomes the trace alone.
            message = message == null || message.isEmpty() ? trace : message + " : " + trace;
        }
        // Adapters never receive a null or empty message.
        if (message == null || message.isEmpty()) {
            message = "Empty/NULL log message";
        }
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }

    public static void d(String message, Object... args) {
        DEFAULT_PRINTER.d(message, args);
    }

    public static void i(String message, Object... args) {
        DEFAULT_PRINTER.i(message, args);
    }

    public static void w(String message, Object... args) {
        DEFAULT_PRINTER.w(message, args);
    }

    public static void e(String message, Object... args) {
        DEFAULT_PRINTER.e(message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        DEFAULT_PRINTER.e(throwable, message, args);
    }

    public static class Printer {

        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void d(String message, Object... args) {
            log(Log.DEBUG, tag, format(message, args), null);
        }

        public void i(String message, Object... args) {
            log(Log.INFO, tag, format(message, args), null);
        }

        public void w(String message, Object... args) {
            log(Log.WARN, tag, format(message, args), null);
        }

        public void e(String message, Object... args) {
            log(Log.ERROR, tag, format(message, args), null);
        }

        public void e(Throwable throwable, String message, Object... args) {
            log(Log.ERROR, tag, format(message, args), throwable);
        }

        private static String format(String message, Object... args) {
            // With no arguments the message is returned untouched, so a plain message containing %
            // is not parsed as a pattern.
            if (message == null || args == null || args.length == 0) {
                return message;
            }
            try {
                return String.format(message, args);
            } catch (RuntimeException e) {
                return message;
            }
        }
    }
}
