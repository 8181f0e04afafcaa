/*
 * Holds process-wide state for the main screen's discount offer: one pending event and an
 * insertion-ordered map of kept events.
 */
package trigger

import app.widget.picker.AnalyticsEvent

/**
 * The watch-video and subscription events kept for the main screen. While pendingState is set, the
 * main screen offers the discount once per kept event when it regains focus, then clears both.
 */
object TriggerStore {

    @JvmStatic
    var pendingState: AnalyticsEvent? = null

    /**
     * LinkedHashMap keeps events in the order they were first put; putting a key again keeps its
     * original place.
     */
    private val triggers = LinkedHashMap<AnalyticsEvent, Any?>()

    /**
     * Returns the live map itself, so callers add and clear entries on it directly.
     */
    @JvmStatic
    fun getTriggers(): MutableMap<AnalyticsEvent, Any?> = triggers
}
