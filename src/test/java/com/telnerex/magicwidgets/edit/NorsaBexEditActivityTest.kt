/*
 * Stores an iOS suit preset whose NorsaBexData is parsed from JSON, and places it on the home
 * screen as widget 12 through a WidgetSlot. It then opens NorsaBexEditActivity with the preset
 * under "data", sets text, font and font colour through the tool rows, and taps save. The test
 * reads the preset back to check its elements and the first element's edits, then checks the toast
 * and the reset broadcast addressed to MWSuitIosProvider for widget 12.
 */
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
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import com.telnerex.magicwidgets.edit.ui.FontPickView
import com.telnerex.magicwidgets.edit.ui.SearchInputView
import gradient.GradientSpec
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

/**
 * The suit editor shows a stored iOS suit, saves it with the text, font and colour picked in its
 * tools and resets the home-screen widgets placed from it.
 */
@RunWith(RobolectricTestRunner::class)
class NorsaBexEditActivityTest {

    @Test
    fun savingAStoredSuitResetsItsPlacedWidgets() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val db = DBDataManager.getDatabase(app)
        // The stored suit has two elements; after saving it holds four, as checked below.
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
        // The returned id is the timestamp, which the slot's presetId points at; that link is how
        // saving finds widget 12.
        data.timestamp = db.getWidgetPresetDao().insert(data)
        val slot = WidgetSlot()
        slot.widgetId = 12
        slot.presetId = data.timestamp
        slot.widgetType = WidgetType.Suit_IOS
        slot.widgetSize = WidgetSize.SIZE_4X4
        db.getUseSettingDao().insertSlot(slot)

        val intent = Intent(app, NorsaBexEditActivity::class.java).putExtra("data", data)
        val editor = Robolectric.buildActivity(NorsaBexEditActivity::class.java, intent).setup().get()
        // A non-empty preview frame shows the suit was drawn from the stored data.
        assertTrue(editor.findViewById<android.widget.FrameLayout>(R.id.mw_suit_preview).childCount > 0)
        // the bar is picked; its tools: style, text, font, font colour, ...
        val settings = editor.unlockHelper!!
        (EditorScreen.row(settings, 1) as SearchInputView).inputView.setText("Hi suit")
        val fonts = EditorScreen.row(settings, 2) as FontPickView
        // Idles so the font list has its rows before row 1 is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        EditorScreen.row(fonts, 1).performClick()
        val colours = EditorScreen.row(settings, 3) as ColorPickerView
        // Reads the colour before tapping so its type can be compared with the saved fontColor.
        val colour = colours.adapter.colors[3] as GradientSpec
        EditorScreen.row(colours, 3).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        editor.findViewById<com.telnerex.magicwidgets.base.ui.MWToolbar>(R.id.toolbar)
            .alwaysMenuContainer.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(editor.isFinishing)
        assertEquals(app.getString(R.string.mw_added_preset), ShadowToast.getTextOfLatestToast())
        // the suit keeps its four elements, the bar with the edits
        val shapes = db.getWidgetPresetDao().findById(data.timestamp).extra!!.norsaBexData.widgetList!!
        assertEquals(4, shapes.size)
        assertEquals("Hi suit", shapes[0].text)
        // The element keeps the picked colour's type, not the GradientSpec itself.
        assertEquals(colour.type, shapes[0].fontColor)
        // The saved font is the URL of the font the adapter holds as selected.
        assertEquals(fonts.adapter.selectedFont.url, shapes[0].font)
        // Takes the first broadcast with the reset action; first throws if none was sent.
        val reset = shadowOf(app).broadcastIntents.first { it.action == "android.my_appwidget.action.APPWIDGET_RESET" }
        assertEquals(MWSuitIosProvider::class.java.name, reset.component!!.className)
        assertArrayEquals(intArrayOf(12), reset.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))
    }
}
