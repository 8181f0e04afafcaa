/*
 * logPage and trackPage behave alike: a page bundle is logged as an ordinary event, so pages and
 * events share one log.
 */
package analytics;

import android.os.Bundle;

/**
 * Logs the pages shown (one Bundle each, such as "page" = "interactive_friend_page") to the app's
 * event log, app.main.Analytics.
 */
public final class PageTracker {
    private PageTracker() {
    }

    public static void logPage(Bundle page) {
        app.main.Analytics.logEvent(page);
    }

    public static void trackPage(Bundle page) {
        app.main.Analytics.logEvent(page);
    }
}
