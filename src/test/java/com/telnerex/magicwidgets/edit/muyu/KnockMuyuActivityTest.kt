/*
 * Drives the knock screen with Robolectric. start() opens it with muyu widget data and records
 * every media player it creates. The tests click the knock area and then read back the day's count
 * from MagicWidgetPrefs, the shown text and the players' states. The new-day case writes a stored
 * date and count straight into the prefs before clicking, so the count must restart.
 */
package com.telnerex.magicwidgets.edit.muyu

import android.content.Intent
import android.media.MediaPlayer
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.base.MagicWidgetPrefs
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import java.text.SimpleDateFormat
import java.util.Date

/** The muyu screen: a knock is counted for today and its sound played; a new day starts the count again. */
@RunWith(RobolectricTestRunner::class)
class KnockMuyuActivityTest {

    /**
     * Filled by the create listener installed in start(), with one entry for each MediaPlayer the
     * activity creates, so its size is the number of knocks that made a sound.
     */
    private val players = ArrayList<ShadowMediaPlayer>()

    /**
     * Clears the shadow's static media info provider and create listener, which would otherwise
     * carry over into the next test.
     */
    @After
    fun tearDown() = ShadowMediaPlayer.resetStaticState()

    private fun start(): KnockMuyuActivity {
        // Every data source reports a 500 ms duration with no preparation delay, so the players
        // can prepare and start without any real audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        val data = WidgetData().apply { contentType = WidgetType.Muyu; widgetType = WidgetStyle.Muyu_1 }
        // The widget data travels under "extra_data"; the last test shows that the screen closes
        // when it is absent.
        val intent = Intent(ApplicationProvider.getApplicationContext(), KnockMuyuActivity::class.java).putExtra("extra_data", data)
        return Robolectric.buildActivity(KnockMuyuActivity::class.java, intent).setup().get()
    }

    @Test
    fun aKnockIsCountedAndItsSoundPlayed() {
        val activity = start()
        val before = MagicWidgetPrefs.getInstance(activity).todayCount
        activity.muyuLayout!!.performClick()
        activity.muyuLayout!!.performClick()

        // Each click adds exactly one: with a stored count of 3, two clicks must leave 5, and the
        // label must show that same number.
        assertEquals(before + 2, MagicWidgetPrefs.getInstance(activity).todayCount)
        assertEquals(activity.getString(R.string.mw_widget_edit_muyu_knock_today, (before + 2).toString()),
            activity.findViewById<TextView>(R.id.mw_knock_today).text.toString())
        assertEquals(2, players.size)
        assertTrue(players.all { it.state == ShadowMediaPlayer.State.STARTED })
    }

    @Test
    fun aKnockOnANewDayStartsTheCountAtOne() {
        val activity = start()
        val prefs = MagicWidgetPrefs.getInstance(activity)
        // 86_400_000 ms is one day, so this is yesterday's date in the same yyyyMMdd form as the
        // stored date key.
        val yesterday = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis() - 86_400_000L))
        prefs.putString("k_k_m_y_D", yesterday)
        prefs.putInt(41, "k_k_m_y_c")
        // A count of 41 stored under yesterday's date reads as 0, so todayCount depends on the
        // stored date matching today.
        assertEquals(0, prefs.todayCount)

        activity.muyuLayout!!.performClick()
        // The click restarts the count at 1 rather than carrying on to 42.
        assertEquals(1, prefs.todayCount)
    }

    @Test
    fun withoutWidgetDataTheScreenCloses() {
        val activity = Robolectric.buildActivity(KnockMuyuActivity::class.java).setup().get()
        // Built with no intent, so there is no widget data, and the screen finishes during setup.
        assertTrue(activity.isFinishing)
    }
}
