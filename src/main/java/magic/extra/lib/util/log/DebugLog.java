/*
 * Forwards error lines to logging.Logger.e, so they are dropped whenever Logger.enabled is false.
 */
package magic.extra.lib.util.log;

/** Debug log lines, written through the app's logging.Logger. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void e(String tag, String message) {
        logging.Logger.e(tag, message);
    }
}
