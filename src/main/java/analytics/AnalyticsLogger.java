/*
 * Forwards event bundles to the app's event log. logEvent first writes the action into the
 * caller's own bundle; a null action or event skips that write, but the bundle is still forwarded.
 */
package analytics;

import android.os.Bundle;

/**
 * Logs the app's events (one Bundle each) to the app's event log, app.main.Analytics.
 */
public final class AnalyticsLogger {
    private AnalyticsLogger() {
    }

    public static void log(Bundle event) {
        app.main.Analytics.logEvent(event);
    }

    /** An event with an action, such as "show": the action goes into the event as "action". */
    public static void logEvent(Bundle event, String action) {
        if (event != null && action != null) {
            event.putString("action", action);
        }
        app.main.Analytics.logEvent(event);
    }
}
