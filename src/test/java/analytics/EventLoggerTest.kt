package analytics

import android.os.Bundle
import android.os.Looper
import app.net.LocalServer
import app.preset.PresetsGroupFragment
import com.google.android.material.tabs.TabLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The pages the user opens are logged to the app's event log (app.main.Analytics) through EventLogger. */
@RunWith(RobolectricTestRunner::class)
class EventLoggerTest {

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "not reached within 60 s" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    @Test
    fun openingTheSuitPresetsPageIsLogged() {
        LocalServer.server
        val events = CopyOnWriteArrayList<Bundle>()
        val listener = app.main.Analytics.EventListener { events.add(it) }
        synchronized(app.main.Analytics.listeners) { app.main.Analytics.listeners.add(listener) }
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(4)!!.select()
            val tag = PresetsGroupFragment::class.java.name
            waitFor { main.supportFragmentManager.findFragmentByTag(tag)?.view != null }
            val group = main.supportFragmentManager.findFragmentByTag(tag) as PresetsGroupFragment
            group.viewPager!!.currentItem = 1
            waitFor { events.any { it.getString("page") == "suit_widget_preset_page" } }
            assertEquals(1, events.count { it.getString("page") == "suit_widget_preset_page" })
        } finally {
            synchronized(app.main.Analytics.listeners) { app.main.Analytics.listeners.remove(listener) }
        }
    }
}
