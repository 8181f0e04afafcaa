package com.telnerex.magicwidgets.edit.constellation

import android.content.Intent
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.model2.WidgetStyle
import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.net.ApiServer
import app.loader.texts
import app.loader.widgetView
import app.net.LocalServer
import app.vote.ConstellationCache
import app.vote.ConstellationDetailView
import app.vote.ConstellationPickerDialog
import com.telnerex.magicwidgets.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The horoscope screen: a sign's reading for today from the local API server, and another sign picked. */
@RunWith(RobolectricTestRunner::class)
class ConstellationDetailActivityTest {

    private val server = LocalServer.server

    @Test
    fun todaysReadingOfTheSignIsShownAndAnotherSignCanBePicked() {
        // Index 4 is Leo; the screen opens on its middle page, today (whichDay 0).
        val intent = Intent().putExtra("extra_category", 4)
        val activity = Robolectric.buildActivity(ConstellationDetailActivity::class.java, intent).setup().get()
        val today = activity.supportFragmentManager.fragments
            .filterIsInstance<ConstellationPageFragment>()
            .map { it.rootView as ConstellationDetailView }
            .single { it.dayOffset == 0 }
        LocalServer.idleUntil { today.contentLayout.childCount > 0 }
        assertEquals(activity.getString(R.string.mw_constellation_leo), today.selectorView.text.toString())
        assertTrue(texts(today.contentLayout).contains("Steady work pays off."))
        assertTrue(server.requests.any { it.startsWith("GET /api/v1/daily_horoscope/sun_sign_prediction/daily/leo?") })

        today.selectorView.performClick()
        val picker = ShadowDialog.getLatestDialog() as ConstellationPickerDialog
        picker.gridView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); picker.gridView.layout(0, 0, 1080, 1920)
        picker.gridView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(activity.getString(R.string.mw_constellation_aries), today.selectorView.text.toString())
        LocalServer.idleUntil { server.requests.any { it.startsWith("GET /api/v1/daily_horoscope/sun_sign_prediction/daily/aries?") } }
    }

    @Test
    fun withoutTheServerAndNothingStoredThePageShowsItsEmptyView() {
        ConstellationCache.instance = null
        val saved = System.getProperty(ApiServer.PROPERTY)
        System.setProperty(ApiServer.PROPERTY, "http://127.0.0.1:9/")
        try {
            val intent = Intent().putExtra("extra_category", 4)
            val activity = Robolectric.buildActivity(ConstellationDetailActivity::class.java, intent).setup().get()
            val today = activity.supportFragmentManager.fragments.filterIsInstance<ConstellationPageFragment>()
                .map { it.rootView as ConstellationDetailView }.single { it.dayOffset == 0 }
            LocalServer.idleUntil { today.emptyGroup.visibility == View.VISIBLE }
            assertEquals(View.GONE, today.selectorView.visibility)
            assertEquals(0, today.contentLayout.childCount)
        } finally {
            System.setProperty(ApiServer.PROPERTY, saved)
        }
    }

    @Test
    fun theWidgetShowsTodaysPartOfItsSignFromTheApi() {
        val view = widgetView(WidgetStyle.Constellation_Profession) { it.extra!!.constellationCategory = 4 }
        LocalServer.idleUntil { texts(view).contains("Steady work pays off.") }
        assertTrue(texts(view).contains(ApplicationProvider.getApplicationContext<Context>().getString(R.string.mw_constellation_leo)))
        // drawn again, as the home widget is at its next update: the stored prediction, in a colour that shows
        var again: View? = null
        LocalServer.idleUntil {
            again = widgetView(WidgetStyle.Constellation_Profession) { it.extra!!.constellationCategory = 4 }
            texts(again!!).contains("Steady work pays off.")
        }
        for (id in intArrayOf(R.id.mw_category, R.id.mw_content)) {
            assertEquals(0xFF, Color.alpha(again!!.findViewById<TextView>(id).currentTextColor))
        }
    }
}
