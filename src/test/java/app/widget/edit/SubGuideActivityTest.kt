package app.widget.edit

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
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
 * counting the videos watched, back closes.
 */
@RunWith(RobolectricTestRunner::class)
class SubGuideActivityTest {

    @Test
    fun guideBannerOfferAndBack() {
        val controller = Robolectric.buildActivity(GlassReleaseActivity::class.java).setup().windowFocusChanged(true)
        val guide = controller.get()
        assertEquals(1, guide.findViewById<FrameLayout>(R.id.mw_container)!!.childCount)
        assertEquals(View.VISIBLE, guide.vipGuideGroup.value.visibility)

        guide.findViewById<View>(R.id.vip_guide_go_vip)!!.performClick()
        assertEquals(SubscribeActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)

        guide.watchCount = 2
        EventBus.post("release")
        val dialog = ShadowDialog.getLatestDialog() as WatchVideoDialog
        assertTrue(dialog.isShowing)
        assertEquals("(2/3)", dialog.findViewById<TextView>(R.id.watch_video_numbers)!!.text.toString())
        dialog.dismiss()

        guide.findViewById<View>(R.id.back_btn)!!.performClick()
        assertTrue(guide.isFinishing)
    }
}
