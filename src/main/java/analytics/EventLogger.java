/*
 * Three names for one call: log, logEvent and logFB each hand the bundle unchanged to
 * app.main.Analytics.logEvent.
 */
package analytics;

import android.os.Bundle;

/**
 * Logs the app's events (one Bundle each) to the app's event log, app.main.Analytics.
 */
public final class EventLogger {
    private EventLogger() {
    }

    public static void log(Bundle event) {
        app.main.Analytics.logEvent(event);
    }

    public static void logEvent(Bundle event) {
        app.main.Analytics.logEvent(event);
    }

    /** The events the free-style and free-suit dialogs log. */
    public static void logFB(Bundle event) {
        app.main.Analytics.logEvent(event);
    }
}
