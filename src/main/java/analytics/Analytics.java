/*
 * A pass-through: each bundle reaches the app's event log exactly as given, with no checks.
 */
package analytics;

import android.os.Bundle;

/**
 * Logs the app's events (one Bundle each) to the app's event log, app.main.Analytics.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void logEvent(Bundle event) {
        app.main.Analytics.logEvent(event);
    }
}
