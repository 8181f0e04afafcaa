/*
 * Drives the today-in-history screen and widget with Robolectric against the local API server,
 * which is started when the class is created. The page tests find each category's fragment and
 * poll until its adapter has rows, skipping the date title row. The last test loads two widget
 * previews at once, then opens the page and only idles the main looper. The page must therefore
 * list what the previews stored, with each event exactly once.
 */
package com.telnerex.magicwidgets.edit.todayinhistory

import android.os.Looper
import app.model2.WidgetStyle
import app.history2.HistoryDeathsCategory
import app.history2.HistoryEventsCategory
import app.history2.HistoryListFragment
import app.loader.texts
import app.loader.widgetView
import app.net.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The today-in-history screen: each category page lists its entries from the local API server. */
@RunWith(RobolectricTestRunner::class)
class TodayInHistoryActivityTest {

    /**
     * Reading LocalServer.server starts the server before any request is made.
     */
    private val server = LocalServer.server

    /**
     * Row 0 is the date title, so descriptions come from the rows after it.
     */
    private fun HistoryListFragment.descriptions() = adapter.value.itemList.drop(1).map { it.description }

    @Test
    fun theEventsPageAndThenTheDeathsPageListTheirEntries() {
        val activity = Robolectric.buildActivity(TodayInHistoryActivity::class.java).setup().get()
        val events = activity.supportFragmentManager.fragments.filterIsInstance<HistoryEventsCategory>().single()
        // Four rows: the title plus the three events.
        LocalServer.idleUntil { events.adapter.value.itemCount == 4 }
        // Row 0 is the date title; the entries follow.
        assertEquals(
            listOf("Apollo 11 lands on the Moon.", "The Berlin Wall falls.", "The first powered flight takes off."),
            events.descriptions()
        )

        // Page 2 of the pager is the one showing HistoryDeathsCategory.
        activity.viewPager.currentItem = 2
        val deaths = activity.supportFragmentManager.fragments.filterIsInstance<HistoryDeathsCategory>().single()
        // Any count above 1 means at least one entry has loaded beyond the title.
        LocalServer.idleUntil { deaths.adapter.value.itemCount > 1 }
        assertEquals(listOf("Isaac Newton, physicist, dies.", "William Shakespeare, writer, dies."), deaths.descriptions())
    }

    @Test
    fun theWidgetShowsTheEventsOfTheDayFromTheApi() {
        // widgetView builds the widget for the style; the poll passes once its texts include the
        // first event.
        val view = widgetView(WidgetStyle.History_Today_EVENTS)
        LocalServer.idleUntil { texts(view).contains("Apollo 11 lands on the Moon.") }
    }

    @Test
    fun previewsLoadingAtOnceLeaveThePageEachEventOnce() {
        // two previews ask before either answer is in
        val previews = listOf(widgetView(WidgetStyle.History_Today_EVENTS), widgetView(WidgetStyle.History_Today_EVENTS))
        // Both previews must have finished, so each of their loads has completed.
        LocalServer.idleUntil { previews.all { texts(it).contains("Apollo 11 lands on the Moon.") } }

        // the page, opened the same day, lists what was stored
        val activity = Robolectric.buildActivity(TodayInHistoryActivity::class.java).setup().get()
        val events = activity.supportFragmentManager.fragments.filterIsInstance<HistoryEventsCategory>().single()
        // There is no server wait here, only an idle, so the three descriptions come from storage.
        // Exactly three shows that the two overlapping loads stored each event once.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf("Apollo 11 lands on the Moon.", "The Berlin Wall falls.", "The first powered flight takes off."),
            events.descriptions()
        )
    }
}
