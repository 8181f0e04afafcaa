/*
 * Passes home page bundles straight to Analytics.logEvent, which drops null ones.
 */
package app.main;

import android.os.Bundle;

/**
 * The home page's events, logged like every other event.
 */
public final class HomeEventLogger {
    private HomeEventLogger() {
    }

    public static void log(Bundle bundle) {
        Analytics.logEvent(bundle);
    }
}
