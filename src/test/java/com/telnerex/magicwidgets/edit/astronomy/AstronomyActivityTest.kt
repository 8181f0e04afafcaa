package com.telnerex.magicwidgets.edit.astronomy

import app.astronomy2.AstronomyAllFragment
import app.astronomy2.AstronomyFavoriteFragment
import app.astronomy2.AstronomyViewHolder
import app.cache.AstronomyDao
import android.view.View
import app.net.ApiServer
import app.net.LocalServer
import com.telnerex.magicwidgets.db.DBDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The astronomy screen: its list from the local API server, and a favourite kept in the database. */
@RunWith(RobolectricTestRunner::class)
class AstronomyActivityTest {

    private val server = LocalServer.server

    @Test
    fun thePicturesComeFromTheApiAndAFavouriteIsStoredAndListed() {
        val controller = Robolectric.buildActivity(AstronomyActivity::class.java).setup()
        val activity = controller.get()
        val fragments = activity.supportFragmentManager.fragments
        val all = fragments.filterIsInstance<AstronomyAllFragment>().single()
        val favorite = fragments.filterIsInstance<AstronomyFavoriteFragment>().single()
        LocalServer.idleUntil { all.adapter.items.size == 2 }
        assertEquals(listOf("The Orion Nebula", "The Andromeda Galaxy"), all.adapter.items.map { it.subtitle })

        val list = all.recyclerView!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (list.findViewHolderForAdapterPosition(0) as AstronomyViewHolder).favorButton.performClick()
        val dao = DBDataManager.getDatabase(activity).getTaskDao() as AstronomyDao
        LocalServer.idleUntil { dao.favoredAstronomies.map { it.id } == listOf(1L) }

        // Back on the screen (once the change has reached it), the favourites page reloads and lists the new favourite.
        LocalServer.idleUntil { favorite.adapter.items.isNotEmpty() || run { controller.pause().resume(); false } }
        assertEquals(listOf("The Orion Nebula"), favorite.adapter.items.map { it.subtitle })
    }

    @Test
    fun withoutTheServerThePicturesStoredByTheLastLoadAreShown() {
        val first = Robolectric.buildActivity(AstronomyActivity::class.java).setup()
        val loaded = first.get().supportFragmentManager.fragments.filterIsInstance<AstronomyAllFragment>().single()
        LocalServer.idleUntil { loaded.adapter.items.size == 2 }
        first.pause().stop().destroy()

        val saved = System.getProperty(ApiServer.PROPERTY)
        System.setProperty(ApiServer.PROPERTY, "http://127.0.0.1:9/")
        try {
            val activity = Robolectric.buildActivity(AstronomyActivity::class.java).setup().get()
            val all = activity.supportFragmentManager.fragments.filterIsInstance<AstronomyAllFragment>().single()
            LocalServer.idleUntil { all.adapter.items.size == 2 }
            assertEquals(listOf(1L, 2L), all.adapter.items.map { it.id })
            // The stored rows' count is the size the list loops at.
            assertEquals(2, all.viewModel.totalSize)
            assertTrue(all.adapter.infiniteScroll)
        } finally {
            System.setProperty(ApiServer.PROPERTY, saved)
        }
    }
}
