/*
 * Passes each event bundle straight to app.main.Analytics.logEvent, adding nothing and dropping
 * nothing.
 */
package analytics;

import android.os.Bundle;

/**
 * Logs the app's events (one Bundle each) to the app's event log, app.main.Analytics.
 */
public final class AnalysisManager {
    private AnalysisManager() {
    }

    public static void logEvent(Bundle event) {
        app.main.Analytics.logEvent(event);
    }
}
