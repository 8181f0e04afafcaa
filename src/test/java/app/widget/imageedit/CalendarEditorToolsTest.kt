/*
 * Tests, under Robolectric, the calendar editor's tools as the widget editor opens them. Each test
 * builds an editor with EditorScreen's helpers (edit for a widget of a given kind and style, open
 * for a stored preset) and reaches a tool with shownTool. It then drives that tool through its
 * views or its click handler. Finally it checks the live preview, the editor's settingItems list
 * of tools, or the widget data read back with saved. The main looper is idled where a tool's work
 * may be posted, so the checks see its result.
 */
package app.widget.imageedit

import android.os.Looper
import android.view.View
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.ViewType
import app.widget.picker.DisplaySetView
import com.telnerex.magicwidgets.R
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.EditorScreen.edit
import com.telnerex.magicwidgets.edit.EditorScreen.open
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import com.telnerex.magicwidgets.edit.EditorScreen.shownTool
import com.telnerex.magicwidgets.edit.ui.StylePickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The calendar editor (ImageBgEditTool) as the widget editor opens it. */
@RunWith(RobolectricTestRunner::class)
class CalendarEditorToolsTest {

    @Test
    fun theItemsTurnedOffInTheDisplayToolAreHiddenAndSaved() {
        val editor = edit(WidgetType.Calendar, WidgetStyle.Calendar_Time_Default)
        val tool = shownTool(editor, ViewType.VIEW_TYPE_DISPLAY, DisplaySetView::class.java)
        // The default time style starts with the week item on, so the click below turns it off.
        assertTrue(tool.weekBox.isChecked)
        tool.weekBox.performClick()
        // With week (2) and power (8) turned off, the saved mask of 5 checked below is date (1)
        // plus time (4).
        tool.powerBox.performClick()

        // The 2x2 preview hides the week view at once, before anything is read back from storage.
        assertEquals(View.GONE, editor.widget2x2View!!.findViewById<View>(R.id.mw_week).visibility)
        // bits: 1 date, 2 week, 4 time, 8 power
        assertEquals(5, saved(editor).flagMask)
    }

    @Test
    fun aCalendarDrawnFromItsOwnArtPickedInTheStyleToolHasNoDisplayOrFontTool() {
        val editor = edit(WidgetType.Calendar, WidgetStyle.Calendar_Time_Center)
        // Both tools are checked before the style change, so their absence afterwards can only
        // come from the new style.
        assertTrue(editor.settingItems.containsAll(listOf(ViewType.VIEW_TYPE_DISPLAY, ViewType.VIEW_TYPE_FONT)))
        val styles = shownTool(editor, ViewType.VIEW_TYPE_STYLE, StylePickerView::class.java)
        // The click handler is called directly with a null view and the adapter item whose style
        // is Calendar_Time_7.
        styles.onItemClick(null, styles.adapter.items.first { it.style == WidgetStyle.Calendar_Time_7 })
        shadowOf(Looper.getMainLooper()).idle()

        // The picked style lands in widgetType, while contentType keeps the calendar kind.
        assertEquals(WidgetStyle.Calendar_Time_7, editor.widgetData!!.widgetType)
        assertFalse(editor.settingItems.contains(ViewType.VIEW_TYPE_DISPLAY))
        assertFalse(editor.settingItems.contains(ViewType.VIEW_TYPE_FONT))
        assertTrue(editor.settingItems.contains(ViewType.VIEW_TYPE_BG_IMAGE))
    }

    @Test
    fun aStoredCalendarWithNoStyleTakesTheFirstStyleOfTheStyleTool() {
        // The data is given a kind but no style. It is inserted first, and insert's result is kept
        // as its timestamp, so the editor opens a stored preset.
        val data = WidgetData()
        data.contentType = WidgetType.Calendar
        data.timestamp = DBDataManager.getDatabase(ApplicationProvider.getApplicationContext()).getWidgetPresetDao().insert(data)
        val editor = open(data)
        shownTool(editor, ViewType.VIEW_TYPE_STYLE, StylePickerView::class.java)
        // The style tool is shown and the looper idled, so whatever style it assigns has reached
        // the saved row.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(WidgetStyle.Calendar_Christmas, saved(editor).widgetType)
    }
}
