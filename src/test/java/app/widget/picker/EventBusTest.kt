/*
 * Robolectric test of EventBus under a test application. It installs a DEFAULT handler and a
 * subscriber, then checks which calls reach which handler and which get logged to Analytics
 * listeners. The logging listener is added inside the test and removed in tearDown, because
 * Analytics.listeners is shared by all tests.
 */
package app.widget.picker

import android.os.Bundle
import app.base.CoreTestApplication
import app.main.Analytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The watch-video flow: the screen's DEFAULT handler offers the video for any other value and
 * runs the caller's callback when earned; the result events go to their own handlers and are
 * logged.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApplication::class)
class EventBusTest {

    private val logged = ArrayList<Bundle>()
    /**
     * Collects every Bundle that Analytics hands to its listeners, so the test can count logged
     * events.
     */
    private val logger = Analytics.EventListener { logged.add(it) }

    @After
    fun tearDown() {
        Analytics.listeners.remove(logger)
    }

    @Test
    fun postsReachTheirHandlers() {
        Analytics.listeners.add(logger)
        val offered = ArrayList<Any?>()
        // The DEFAULT handler records the value it is offered and runs the callback at once, as if
        // the video were earned.
        EventBus.register(AnalyticsEvent.DEFAULT, EventBus.Listener { value, callback ->
            offered.add(value)
            callback.invoke()
        })
        val results = ArrayList<Any?>()
        EventBus.subscribe(AnalyticsEvent.SAVE_SUC_AFTER_THREE_VIDEO, EventBus.Listener { value, _ -> results.add(value) })

        var earned = 0
        // The offer for "frame" goes to the DEFAULT handler, whose callback raises earned to 1.
        // Nothing is logged for it.
        EventBus.showUnsubIncentiveThen("frame") { earned++ }
        assertEquals(listOf<Any?>("frame"), offered)
        assertEquals(1, earned)
        assertEquals(0, logged.size)

        EventBus.post(AnalyticsEvent.SAVE_SUC_AFTER_THREE_VIDEO)
        assertEquals(listOf<Any?>(AnalyticsEvent.SAVE_SUC_AFTER_THREE_VIDEO), results)
        // The post reaches its subscriber once and logs one Bundle whose video_event is the
        // event's name.
        assertEquals("SAVE_SUC_AFTER_THREE_VIDEO", logged.single().getString("video_event"))

        // an event nobody handles is only logged
        EventBus.post(AnalyticsEvent.CANCEL_WATCH_THREE_VIDEO)
        assertEquals(1, results.size)
        assertNull(logged.getOrNull(2))
    }
}
