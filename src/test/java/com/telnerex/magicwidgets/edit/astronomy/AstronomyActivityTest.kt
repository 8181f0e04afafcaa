package com.telnerex.magicwidgets.edit.astronomy

import android.app.Application
import android.appwidget.AppWidgetManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.astronomy2.AstronomyAllFragment
import app.astronomy2.AstronomyFavoriteFragment
import app.astronomy2.AstronomyViewHolder
import app.cache.AstronomyDao
import android.view.View
import app.net.ApiServer
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.LocalServer
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.EditorScreen
import com.telnerex.magicwidgets.provider.WidgetHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import widget3.WidgetHelper
import widget3.WidgetSize

/**
 * The astronomy screen: its list from the local API server, a favourite kept in the database, and
 * the home widget drawn over the day's picture the screen stored.
 */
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
        val dao = DBDataManager.getDatabase(activity).getAstronomyDao() as AstronomyDao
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPlacedAstronomyWidgetShowsItsDateOverTheDaysPicture() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        WidgetHost.setUp(context)
        try {
            val screen = Robolectric.buildActivity(AstronomyActivity::class.java).setup()
            val all = screen.get().supportFragmentManager.fragments.filterIsInstance<AstronomyAllFragment>().single()
            LocalServer.idleUntil { all.adapter.items.size == 2 }
            screen.pause().stop().destroy()

            // A new astronomy widget saved from its editor (with its default background), placed on the home screen.
            val data = EditorScreen.saved(EditorScreen.edit(WidgetType.Astronomy, WidgetStyle.Astronomy_One))
            val manager = AppWidgetManager.getInstance(context)
            val id = WidgetHost.place(context, data, WidgetSize.SIZE_2X2)
            WidgetHelper.updateWidget(context, manager, id, WidgetSize.SIZE_2X2, Bundle())
            // Its background is the day's picture, the first stored (the server's files/img/6.png), not the default one.
            fun bg() = ((shadowOf(manager).getViewFor(id)?.findViewById<ImageView>(R.id.mw_item_bg))?.drawable as? BitmapDrawable)?.bitmap
            LocalServer.idleUntil { bg()?.let { it.getPixel(it.width / 2, it.height / 2) } == 0xFF333333.toInt() }
            // Over it, the date in white.
            val date = shadowOf(manager).getViewFor(id).findViewById<TextView>(R.id.mw_date)
            assertTrue(date.text.isNotEmpty())
            assertEquals(Color.WHITE, date.currentTextColor)
        } finally {
            WidgetHost.tearDown()
        }
    }
}
