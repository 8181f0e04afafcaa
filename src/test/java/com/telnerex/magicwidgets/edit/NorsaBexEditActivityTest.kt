package com.telnerex.magicwidgets.edit

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model.WidgetSlot
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.google.gson.Gson
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.module.suit.NorsaBexData
import com.telnerex.magicwidgets.provider.MWSuitIosProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import widget3.WidgetSize

/** The suit editor shows a stored iOS suit, saves it and resets the home-screen widgets placed from it. */
@RunWith(RobolectricTestRunner::class)
class NorsaBexEditActivityTest {

    @Test
    fun savingAStoredSuitResetsItsPlacedWidgets() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val db = DBDataManager.getDatabase(app)
        val suit = Gson().fromJson(
            """{"style":1,"list":[{"shapeType":1,"widgetType":1,"widgetStyle":0,"text":"","fontColor":-1},
               {"shapeType":3,"widgetType":2,"widgetStyle":0,"text":"","fontColor":-1}]}""",
            NorsaBexData::class.java
        )
        val data = WidgetData()
        data.contentType = WidgetType.Suit_IOS
        data.widgetType = WidgetStyle.SUIT_IOS_1
        data.extra = WidgetExtra()
        data.extra!!.norsaBexData = suit
        data.timestamp = db.getScheduleDao().insert(data)
        val slot = WidgetSlot()
        slot.startTime = 12
        slot.endTime = data.timestamp
        slot.widgetType = WidgetType.Suit_IOS
        slot.pageInfo = WidgetSize.SIZE_4X4
        db.getFavoredDao().insertWord(slot)

        val intent = Intent(app, NorsaBexEditActivity::class.java).putExtra("data", data)
        val editor = Robolectric.buildActivity(NorsaBexEditActivity::class.java, intent).setup().get()
        assertTrue(editor.findViewById<android.widget.FrameLayout>(R.id.mw_suit_preview).childCount > 0)

        editor.findViewById<com.telnerex.magicwidgets.base.ui.MWToolbar>(R.id.toolbar)
            .alwaysMenuContainer.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(editor.isFinishing)
        assertEquals(app.getString(R.string.mw_added_preset), ShadowToast.getTextOfLatestToast())
        assertEquals(2, db.getScheduleDao().findById(data.timestamp).extra!!.norsaBexData.widgetList!!.size)
        val reset = shadowOf(app).broadcastIntents.first { it.action == "android.my_appwidget.action.APPWIDGET_RESET" }
        assertEquals(MWSuitIosProvider::class.java.name, reset.component!!.className)
        assertArrayEquals(intArrayOf(12), reset.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))
    }
}
