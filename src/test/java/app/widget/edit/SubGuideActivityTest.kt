/*
 * Walks GlassReleaseActivity's guide through one session. Before the activity starts, a prefs flag
 * is set false, registerAppComponents runs with LocalServer up, and the test waits for the
 * server's answer to set the flag again. The activity then shows its guide in mw_container along
 * with the VIP banner. Go-VIP starts SubscribeActivity, and with watchCount at 2 a "release" event
 * opens a WatchVideoDialog showing "(2/3)". Backing out of that dialog adds the "discount_dialog"
 * fragment, and the back button finishes the activity.
 */
package app.widget.edit

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.base.MagicWidgetPrefs
import app.base.WidgetApplication
import app.net.LocalServer
import app.widget.picker.EventBus
import app.widget.picker.WatchVideoDialog
import com.obrora.pay_gp.ui.SubscribeActivity
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.release.GlassReleaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The release widgets' guide (here the glass one): the guide content in its frame, the VIP banner
 * for an unpaid user, go-VIP opens the subscription page, an offer opens the watch-video dialog
 * counting the videos watched, leaving it brings the server's open discount offer, back closes.
 */
@RunWith(RobolectricTestRunner::class)
class SubGuideActivityTest {

    @Test
    fun guideBannerOfferAndBack() {
        // the start asks the server whether the discount offer is open (an earlier answer had closed it)
        val app = ApplicationProvider.getApplicationContext<WidgetApplication>()
        // The flag starts false, so the wait below ends only once the server's answer has set it.
        MagicWidgetPrefs.getInstance(app).putBoolean("k_is_s_d_d", false)
        LocalServer.server
        app.registerAppComponents()
        LocalServer.idleUntil { MagicWidgetPrefs.getInstance(app).getBoolean("k_is_s_d_d", false) }
        val controller = Robolectric.buildActivity(GlassReleaseActivity::class.java).setup().windowFocusChanged(true)
        val guide = controller.get()
        assertEquals(1, guide.findViewById<FrameLayout>(R.id.mw_container)!!.childCount)
        assertEquals(View.VISIBLE, guide.vipGuideGroup.value.visibility)

        guide.findViewById<View>(R.id.vip_guide_go_vip)!!.performClick()
        assertEquals(SubscribeActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)

        // watchCount is set by hand so the dialog's counter reads 2 of 3 without any video being
        // watched.
        guide.watchCount = 2
        // Posting "release" on EventBus is what opens the watch-video dialog here.
        EventBus.post("release")
        val dialog = ShadowDialog.getLatestDialog() as WatchVideoDialog
        assertTrue(dialog.isShowing)
        assertEquals("(2/3)", dialog.findViewById<TextView>(R.id.watch_video_numbers)!!.text.toString())
        // leaving the videos with back brings the discount offer
        dialog.onBackPressed()
        // The looper is idled so the discount fragment's transaction has run before the lookup by
        // tag.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(guide.supportFragmentManager.findFragmentByTag("discount_dialog") != null)

        guide.findViewById<View>(R.id.back_btn)!!.performClick()
        assertTrue(guide.isFinishing)
    }
}
