/*
 * Routes all log calls to android.util.Log under one tag and moves the caller's tag into the
 * message. The alternate names (log, i, e, logError) each forward to debug, info or error, so
 * enabled governs all of them.
 */
package logging;

import android.util.Log;

/**
 * The app's log. Every line goes to logcat under the tag "MagicWidgets", prefixed with the
 * caller's own tag; nothing is written while enabled is false.
 */
public final class Logger {

    public static final String TAG = "MagicWidgets";

    /**
     * Public and mutable: changing it at run time silences or resumes every level at once.
     */
    public static boolean enabled = true;

    private Logger() {
    }

    public static String format(String tag, String msg) {
        // Example: format("Pay", "done") gives "[Pay] done".
        return "[" + tag + "] " + msg;
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(TAG, format(tag, msg));
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(TAG, format(tag, msg));
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(TAG, format(tag, msg));
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (enabled) {
            // The throwable goes to Log.e as its own argument, so its stack trace is printed after
            // the message.
            Log.e(TAG, format(tag, msg), tr);
        }
    }
}
