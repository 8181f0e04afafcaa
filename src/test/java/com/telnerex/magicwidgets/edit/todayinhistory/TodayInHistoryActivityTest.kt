package com.telnerex.magicwidgets.edit.todayinhistory

import android.content.Context
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import java.util.Date
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.history2.HistoryDeathsCategory
import app.history2.HistoryEventsCategory
import app.history2.HistoryListFragment
import app.net.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The today-in-history screen: each category page lists its entries from the local API server. */
@RunWith(RobolectricTestRunner::class)
class TodayInHistoryActivityTest {

    private val server = LocalServer.server

    private fun HistoryListFragment.descriptions() = adapter.value.itemList.drop(1).map { it.description }

    @Test
    fun theEventsPageAndThenTheDeathsPageListTheirEntries() {
        val activity = Robolectric.buildActivity(TodayInHistoryActivity::class.java).setup().get()
        val events = activity.supportFragmentManager.fragments.filterIsInstance<HistoryEventsCategory>().single()
        LocalServer.idleUntil { events.adapter.value.itemCount == 4 }
        // Row 0 is the date title; the entries follow.
        assertEquals(
            listOf("Apollo 11 lands on the Moon.", "The Berlin Wall falls.", "The first powered flight takes off."),
            events.descriptions()
        )

        activity.viewPager.currentItem = 2
        val deaths = activity.supportFragmentManager.fragments.filterIsInstance<HistoryDeathsCategory>().single()
        LocalServer.idleUntil { deaths.adapter.value.itemCount > 1 }
        assertEquals(listOf("Isaac Newton, physicist, dies.", "William Shakespeare, writer, dies."), deaths.descriptions())
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A home-screen widget of the style as the program builds it from a template (its preview view). */
    private fun widgetView(style: WidgetStyle, edit: (WidgetData) -> Unit = {}): View {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val renderer = TemplateRegistry.getInstance().find(style)
        val template = TemplatesResponse.Template().apply { id = 900L + style.ordinal; widgetStyle = style; createTime = Date(); updateTime = Date() }
        val data = renderer.toRenderData(renderer.convertTemplate(template))!!.also(edit)
        return renderer.createWidget(data).createView4x2(context, FrameLayout(context))
    }

    @Test
    fun theWidgetShowsTheEventsOfTheDayFromTheApi() {
        val view = widgetView(WidgetStyle.History_Today_EVENTS)
        LocalServer.idleUntil { texts(view).contains("Apollo 11 lands on the Moon.") }
    }
}
