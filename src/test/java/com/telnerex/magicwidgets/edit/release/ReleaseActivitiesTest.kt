/*
 * Drives the three release pages with Robolectric. Each page puts its toy as the first child of
 * the mw_container layout, and the first test inspects that child. A click on a balloon's tap area
 * hides that balloon only. For the switch page, a local broadcast receiver counts the
 * "refresh_switch_state" messages sent on finish. Two taps that cancel out send none, and one tap
 * sends a single message flagged "is_all".
 */
package com.telnerex.magicwidgets.edit.release

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.module.release.BubbleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The release pages the release widgets' editor opens (the glass page: SubGuideActivityTest): each
 * shows its toy in the guide's container, a tap on a balloon bursts it, and the switch page tells the widgets to refresh only
 * when it leaves the switch changed.
 */
@RunWith(RobolectricTestRunner::class)
class ReleaseActivitiesTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The toy view each page adds is the first child of its mw_container frame.
     */
    private fun toyOf(activity: android.app.Activity): View =
        activity.findViewById<FrameLayout>(R.id.mw_container).getChildAt(0)

    @Test
    fun eachPageShowsItsToy() {
        val balloon = Robolectric.buildActivity(BalloonReleaseActivity::class.java).setup().get()
        // The balloon and bubble toys are view groups whose first child is the animated view
        // itself.
        assertTrue((toyOf(balloon) as android.view.ViewGroup).getChildAt(0) is BalloonView)
        val bubble = Robolectric.buildActivity(BubbleReleaseActivity::class.java).setup().get()
        assertTrue((toyOf(bubble) as android.view.ViewGroup).getChildAt(0) is BubbleView)
        val switch = Robolectric.buildActivity(SwitchReleaseActivity::class.java).setup().get()
        assertTrue(toyOf(switch).findViewById<View>(R.id.switch_img) != null)
    }

    @Test
    fun aTappedBalloonBursts() {
        val activity = Robolectric.buildActivity(BalloonReleaseActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.click_balloon_1).performClick()
        // Only the tapped balloon is hidden; its neighbour stays visible.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.balloon_1).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.balloon_2).visibility)
    }

    @Test
    fun theSwitchPageAsksForARefreshOnlyWhenItLeavesTheSwitchChanged() {
        val received = mutableListOf<Intent>()
        // Registered on the app's LocalBroadcastManager for "refresh_switch_state", so every
        // refresh request the page sends is collected in received.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { received.add(intent) }
        }, IntentFilter("refresh_switch_state"))
        // Each call builds a new page with "enable" set to true, so the switch starts on.
        val open = { Robolectric.buildActivity(SwitchReleaseActivity::class.java,
            Intent(context, SwitchReleaseActivity::class.java).putExtra("enable", true)).setup().get() }

        val twice = open()
        twice.findViewById<View>(R.id.switch_img).performClick()
        // The second tap puts the switch back where it started, so finishing must send nothing.
        twice.findViewById<View>(R.id.switch_img).performClick()
        twice.finish()
        // Idling delivers any broadcast posted during finish before received is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(received.isEmpty())

        val once = open()
        // createdFromResId names the image the switch shows: it is mw_switch_enable for a page
        // opened with "enable" true, and mw_switch_disable after one tap.
        assertEquals(R.drawable.mw_switch_enable, shadowOf(once.findViewById<android.widget.ImageView>(R.id.switch_img).drawable).createdFromResId)
        once.findViewById<View>(R.id.switch_img).performClick()
        assertEquals(R.drawable.mw_switch_disable, shadowOf(once.findViewById<android.widget.ImageView>(R.id.switch_img).drawable).createdFromResId)
        once.finish()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, received.size)
        // The single refresh asks for every widget through the "is_all" extra.
        assertTrue(received[0].getBooleanExtra("is_all", false))
    }
}
