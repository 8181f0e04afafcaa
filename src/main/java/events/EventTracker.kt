/*
 * Passes the bundle unchanged to app.main.Analytics.logEvent.
 */
package events

import android.os.Bundle

/**
 * Logs one event bundle (for example "btn" = "delete_friend") to the app's event log.
 */
object EventTracker {
    @JvmStatic
    fun track(event: Bundle) {
        app.main.Analytics.logEvent(event)
    }
}
