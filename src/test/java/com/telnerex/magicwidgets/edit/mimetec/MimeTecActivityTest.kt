/*
 * Tests the daily-word screen and widget against LocalServer, the API server the app reaches in
 * these tests. Before each test the database is emptied, so no words or favourites remain from
 * another test. The activity is built with Robolectric, and its all-words and favourites pages are
 * taken as the fragment manager's single instance of each type. Because loads finish
 * asynchronously, each wait uses LocalServer.idleUntil with a condition rather than a fixed number
 * of idles.
 */
package com.telnerex.magicwidgets.edit.mimetec

import app.loader.MimeTecRepository
import app.mimetec.FavoriteMimeTecFragment
import app.mimetec.MimeTecAllFragment
import app.mimetec.MimeTecBaseFragment
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.model2.WidgetStyle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.telnerex.magicwidgets.R
import app.loader.texts
import app.loader.widgetView
import app.net.LocalServer
import com.telnerex.magicwidgets.db.DBDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The daily-word screen: the words from the local API server, and a favourite listed on its page. */
@RunWith(RobolectricTestRunner::class)
class MimeTecActivityTest {

    /**
     * Read once so the request lines it records can be checked below.
     */
    private val server = LocalServer.server

    @Before
    fun emptyDatabase() {
        // Every table is cleared, so the favourites page and the widget start with no stored word.
        DBDataManager.getDatabase(ApplicationProvider.getApplicationContext()).clearAllTables()
    }

    @Test
    fun theWordsComeFromTheApiAndAFavouriteIsListed() {
        val controller = Robolectric.buildActivity(MimeTecActivity::class.java).setup()
        val activity = controller.get()
        val fragments = activity.supportFragmentManager.fragments
        val all = fragments.filterIsInstance<MimeTecAllFragment>().single()
        val favorite = fragments.filterIsInstance<FavoriteMimeTecFragment>().single()
        // The server's first page gives two words, whose ids are 1 and 2.
        LocalServer.idleUntil { all.adapter.items.size == 2 }
        assertEquals(listOf(1L, 2L), all.adapter.items.map { it.id })
        // Only the path prefix is checked; the query parameters are not.
        assertTrue(server.requests.any { it.startsWith("GET /api/widget/day/word/get?") })

        favourFirstWord(all)

        // Back on the screen, the favourites page reloads and lists the word.
        controller.pause().resume()
        LocalServer.idleUntil { favorite.adapter.items.isNotEmpty() }
        // Only the word that was favoured, id 1, is listed.
        assertEquals(listOf(1L), favorite.adapter.items.map { it.id })
    }

    @Test
    fun afterARotationSwipingToTheFavouritesReloadsThePageShown() {
        // recreate() rebuilds the activity as a rotation would, so the fragments are taken from
        // the new instance.
        val activity = Robolectric.buildActivity(MimeTecActivity::class.java).setup().recreate().get()
        val fragments = activity.supportFragmentManager.fragments
        val favorite = fragments.filterIsInstance<FavoriteMimeTecFragment>().single()
        val all = fragments.filterIsInstance<MimeTecAllFragment>().single()
        LocalServer.idleUntil { all.adapter.items.size == 2 }
        favourFirstWord(all)
        // Moving the pager to page 1 shows the favourites page, which must reload with no pause or
        // resume.
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        LocalServer.idleUntil { favorite.adapter.items.isNotEmpty() }
        assertEquals(listOf(1L), favorite.adapter.items.map { it.id })
    }

    /** Taps the favour button of the all-words page's first word, and waits until it is kept. */
    private fun favourFirstWord(all: MimeTecAllFragment) {
        val list = all.recyclerView!!
        // The list creates no view holders until it is measured and laid out, so a 1080x1920 pass
        // comes before the holder at position 0 is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val holder = list.findViewHolderForAdapterPosition(0) as MimeTecBaseFragment.MimeTecViewHolder
        holder.favorButton.performClick()
        assertTrue(holder.favorButton.isSelected)
        // The button is selected at once, but the wait lasts until the view model's word is marked
        // as favourite.
        LocalServer.idleUntil { all.viewModel.wordLiveData.value?.favorite == true }
    }

    @Test
    fun theWidgetFetchesWordsAndShowsTheWordOfTheDay() {
        // With no word stored yet the widget shows its default text and asks the API for words.
        val first = widgetView(WidgetStyle.Daily_Word_1)
        val context = ApplicationProvider.getApplicationContext<Context>()
        // With nothing stored, the first view shows the default text.
        assertTrue(texts(first).contains(context.getString(R.string.mw_text_default_text_life)))
        // The wait ends once the widget's request has stored words through the repository.
        LocalServer.idleUntil { MimeTecRepository(context).getAllWords().isNotEmpty() }
        // A fresh view of the same style reads the stored words.
        val next = widgetView(WidgetStyle.Daily_Word_1)
        assertTrue(texts(next).contains("A journey of a thousand miles begins with a single step."))
    }
}
