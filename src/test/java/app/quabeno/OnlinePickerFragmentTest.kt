/*
 * Tests the online page of the media picker. The tabs helper hosts an OnlinePickerFragment with a
 * data_type argument, builds a CategoryPagerAdapter led by "All", applies three categories and
 * returns the tab names. The two tab tests therefore differ only in data type: 1 keeps the non-GIF
 * categories and 4 only the GIF one. The third test loads real pages from LocalServer and taps a
 * free picture. It checks the watch-video dialog's texts, then that watching unlocks the download
 * and closes the dialog.
 */
package app.quabeno

import ads.adapter.AdPlatformRule
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dispatch.ListenerRouter
import app.net.LocalServer
import app.widget.picker.WatchVideoDialog
import com.ads.base.AdSlot
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.retrofit.response.allimages.ImageCategoryResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The media picker's online page: which category tabs it shows (staged: moves to src/test/java
 * when the ring is in the build).
 */
@RunWith(RobolectricTestRunner::class)
class OnlinePickerFragmentTest {

    /**
     * AdPlatformRule provides the ad setup the unlock test needs; ads.unit and ads.initSdk
     * configure it below.
     */
    @get:Rule
    val ads = AdPlatformRule()

    /**
     * The name fills both category and enCategory, so the tab label is the same whichever field
     * the fragment shows.
     */
    private fun category(id: Long, name: String, sort: Int) = ImageCategoryResponse.ImageCategory().apply {
        this.id = id
        category = name
        enCategory = name
        this.sort = sort
    }

    private fun tabs(dataType: Int): List<String?> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = OnlinePickerFragment()
        fragment.arguments = Bundle().apply { putInt("data_type", dataType) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // The adapter is built outside the fragment with "All" as its leading tab and fed by
        // applyCategories below, so the result does not depend on a network load.
        val adapter = OnlinePickerFragment.CategoryPagerAdapter(fragment.childFragmentManager, "All", ListenerRouter(fragment, 8))
        // Input order is Nature (sort 2), GIF (1), Cats (1); for data type 1 the expected tabs are
        // All, Cats, Nature, so lower sort values come first and the GIF category is dropped.
        OnlinePickerFragment.applyCategories(
            fragment, adapter,
            listOf(category(7, "Nature", 2), category(8, "GIF", 1), category(9, "Cats", 1))
        )
        return adapter.categories.map { it.name }
    }

    @Test
    fun imagePagesLeadWithTheChosenTabAndLeaveOutGifs() {
        assertEquals(listOf("All", "Cats", "Nature"), tabs(1))
    }

    @Test
    fun gifPickerShowsOnlyGifCategories() {
        assertEquals(listOf("GIF"), tabs(4))
    }

    @Test
    fun oneRewardedVideoUnlocksAFreePicture() {
        // LocalServer.server is read only for its side effect: the local server is up before the
        // fragment sends its requests.
        LocalServer.server
        ads.unit(AdSlot.FREE_IMAGE_INCENTIVE, "YOUR_AD_UNIT_ID_2")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ads.initSdk(activity)
        val fragment = OnlinePickerFragment()
        fragment.arguments = Bundle().apply { putInt("data_type", 1) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // A page counts as loaded once its adapter holds items; until then page() returns null and
        // the wait below keeps idling.
        fun page() = fragment.childFragmentManager.fragments.filterIsInstance<OnlinePickerFragment.ImageGridFragment>()
            .firstOrNull { it.adapter.items.isNotEmpty() }
        LocalServer.idleUntil { page() != null }
        // The first entry that is not VIP is taken; the dialog text expects one video to unlock
        // it.
        val entry = page()!!.adapter.items.first { !it.entry.isVip }.entry
        page()!!.onItemClick(entry, 0)

        val dialog = ShadowDialog.getLatestDialog() as WatchVideoDialog
        assertEquals(activity.getString(R.string.mw_watch_video_to_use_image, 1), dialog.findViewById<TextView>(R.id.text)!!.text.toString())
        val watch = dialog.findViewById<TextView>(R.id.watch_video_btn)!!
        assertEquals(activity.getString(R.string.mw_watch_video_btn), watch.text.toString())
        watch.performClick()
        // The wait ends when the entry reaches STATE_DOWNLOADED after the watch button was
        // clicked.
        LocalServer.idleUntil { entry.state == OnlinePickerFragment.ImageGridFragment.ImageEntry.STATE_DOWNLOADED }
        assertFalse(dialog.isShowing)
    }
}
