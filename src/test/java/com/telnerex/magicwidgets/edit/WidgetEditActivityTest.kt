package com.telnerex.magicwidgets.edit

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model.WidgetSlot
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.obrora.pay_gp.ui.SubscribeActivity
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.provider.MWWidget2x2Provider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widget3.WidgetSize

/**
 * The widget editor opens a widget of each kind with its renderer and preview, saves a stored
 * preset (kept, its placed widgets reset), sends a non-VIP user with a paid background to subscribe,
 * and closes at once when it is given no widget.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetEditActivityTest {

    private fun open(data: WidgetData?): WidgetEditActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), WidgetEditActivity::class.java)
        if (data != null) intent.putExtra("extra_data", data)
        return Robolectric.buildActivity(WidgetEditActivity::class.java, intent).setup().get()
    }

    @Test
    fun withoutAWidgetItCloses() {
        assertTrue(open(null).isFinishing)
    }

    @Test
    fun opensAWidgetOfEachKind() {
        // every kind with a renderer, in its first style (the suits have their own editor)
        for (type in WidgetType.values()) {
            if (TemplateRegistry.getInstance().factoryFor(type) == null || type.name.startsWith("Suit")) continue
            val data = WidgetData()
            data.contentType = type
            data.widgetType = WidgetStyle.values().first { TemplateRegistry.typeOf(it) == type }
            val editor = open(data)
            assertFalse("$type", editor.isFinishing)
            assertNotNull("$type", editor.widgetRenderer)
            // a kind with an editor of its own (Combination, Dashboard, Work, Muyu, Interactive and
            // Release have none in this version) shows its preview and its tools
            if (editor.editManager!!.delegate != null) {
                assertEquals("$type", 1, editor.previewView!!.container2x2.childCount)
                assertTrue("$type", editor.settingItems.isNotEmpty())
            }
        }
    }

    @Test
    fun savingAPresetKeepsItAndUpdatesItsPlacedWidget() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val db = DBDataManager.getDatabase(app)
        val data = WidgetData()
        data.contentType = WidgetType.Calendar
        data.widgetType = WidgetStyle.Calendar_Time_Default
        data.timestamp = db.getScheduleDao().insert(data)
        // the preset is on the home screen as widget 7
        val slot = WidgetSlot()
        slot.startTime = 7
        slot.endTime = data.timestamp
        slot.widgetType = WidgetType.Calendar
        slot.pageInfo = WidgetSize.SIZE_2X2
        db.getFavoredDao().insertWord(slot)

        val editor = open(data)
        editor.editManager!!.delegate!!.onFontSelected("round", "fonts/round.ttf", true, false)
        // the toolbar's save button
        editor.toolbar!!.alwaysMenuContainer.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(editor.isFinishing)
        assertEquals("fonts/round.ttf", db.getScheduleDao().findById(data.timestamp).packageName)
        val reset = shadowOf(app).broadcastIntents.first { it.action == "android.my_appwidget.action.APPWIDGET_RESET" }
        assertEquals(MWWidget2x2Provider::class.java.name, reset.component!!.className)
        assertArrayEquals(intArrayOf(7), reset.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))
    }

    @Test
    fun aPaidBackgroundSendsANonVipUserToSubscribeInsteadOfSaving() {
        val data = WidgetData()
        data.contentType = WidgetType.Calendar
        data.widgetType = WidgetStyle.Calendar_Time_Default
        // a VIP background whose unlock video was not watched
        data.bgInfos = arrayListOf(BgInfo.createImageBg("/sdcard/bg.png", true, false))
        val editor = open(data)
        editor.toolbar!!.alwaysMenuContainer.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(editor.isFinishing)
        assertEquals(0L, data.timestamp)
        assertEquals(SubscribeActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
    }
}
