package app.quabeno

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.dispatch.ListenerRouter
import com.telnerex.magicwidgets.retrofit.response.allimages.ImageCategoryResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The media picker's online page: which category tabs it shows (staged: moves to src/test/java
 * when the ring is in the build).
 */
@RunWith(RobolectricTestRunner::class)
class OnlinePickerFragmentTest {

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
        val adapter = OnlinePickerFragment.CategoryPagerAdapter(fragment.childFragmentManager, "All", ListenerRouter(fragment, 8))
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
}
