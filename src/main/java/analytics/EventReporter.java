/*
 * report and logEvent are the same pass-through, each handing the bundle to the event log
 * unchanged.
 */
package analytics;

import android.os.Bundle;

/**
 * Reports the app's events (one Bundle each) to the app's event log, app.main.Analytics.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void report(Bundle event) {
        app.main.Analytics.logEvent(event);
    }

    public static void logEvent(Bundle event) {
        app.main.Analytics.logEvent(event);
    }
}
