package com.telnerex.magicwidgets.provider

import app.net.LocalServer
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.model.WidgetData
import app.model2.WidgetType
import app.widget.suit3.NorsaBexRegistry
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/**
 * A suit widget placed with no suit shows the empty suit layout (MWSuitFixedProvider ->
 * NorsaBexUpdateWork); its tap opens the suit picker (NorsaBexUseSetActivity) for that widget, which
 * lists the suit presets with their preview, and the suit chosen there is drawn in it.
 */
@RunWith(RobolectricTestRunner::class)
class MWSuitProviderTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val manager get() = AppWidgetManager.getInstance(context)
    private val db get() = DBDataManager.getDatabase(context)

    @Before
    fun setUp() = WidgetHost.setUp(context)

    @After
    fun tearDown() = WidgetHost.tearDown()

    private fun emptyView(id: Int): View? = shadowOf(manager).getViewFor(id)?.findViewById(R.id.mw_widget_empty)

    @Test
    fun theEmptySuitWidgetOpensTheSuitPickerAndShowsTheSuitChosenThere() {
        NorsaBexRegistry.initSuits()
        val suit = NorsaBexRegistry.getSuits().first { it.widgetStyle.name.startsWith("SUIT_IOS").not() }
        val preset = WidgetData()
        preset.contentType = WidgetType.Suit_FIXED
        preset.widgetType = suit.widgetStyle
        preset.extra = WidgetExtra().also { it.norsaBexData = suit }
        preset.timestamp = db.saveUnique(preset)

        val id = shadowOf(manager).createWidget(MWSuitFixedProvider::class.java, R.layout.mw_widget_layout_container)
        LocalServer.idleUntil { emptyView(id) != null }

        emptyView(id)!!.performClick()
        val splash = shadowOf(context).nextStartedActivity
        assertEquals("jump_to_suit_use_set_page", splash.getStringExtra("extra_jump_to"))
        assertEquals(id, splash.getIntExtra("widget_id", -1))
        assertEquals(WidgetType.Suit_FIXED.ordinal, splash.getIntExtra("widget_type", -1))

        // the splash screen hands the extras on to the suit picker
        val picker = Robolectric.buildActivity(NorsaBexUseSetActivity::class.java,
            Intent(context, NorsaBexUseSetActivity::class.java).putExtras(splash.extras!!)).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.useset_recyclerview)
        LocalServer.idleUntil { list.adapter!!.itemCount > 0 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        LocalServer.idleUntil { picker.isFinishing && emptyView(id) == null && db.favoredDao.findSlotById(id) != null }
        assertEquals(preset.timestamp, db.favoredDao.findSlotById(id).endTime)
    }
}
