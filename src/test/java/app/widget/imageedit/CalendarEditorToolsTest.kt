package app.widget.imageedit

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.ViewType
import app.widget.picker.DisplaySetView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.edit.ui.StylePickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The calendar editor (ImageBgEditTool) as the widget editor opens it. */
@RunWith(RobolectricTestRunner::class)
class CalendarEditorToolsTest {

    private fun edit(style: WidgetStyle): WidgetEditActivity {
        val data = WidgetData()
        data.contentType = WidgetType.Calendar
        data.widgetType = style
        data.timestamp = DBDataManager.getDatabase(ApplicationProvider.getApplicationContext()).getScheduleDao().insert(data)
        val intent = Intent(ApplicationProvider.getApplicationContext(), WidgetEditActivity::class.java).putExtra("extra_data", data)
        return Robolectric.buildActivity(WidgetEditActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun <T : View> shownTool(editor: WidgetEditActivity, type: ViewType, kind: Class<T>): T {
        editor.settingsRecycler!!.scrollToPosition(editor.settingItems.indexOf(type))
        shadowOf(Looper.getMainLooper()).idle()
        fun find(v: View): T? = if (kind.isInstance(v)) kind.cast(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(editor.settingsRecycler!!)!!
    }

    @Test
    fun theItemsTurnedOffInTheDisplayToolAreHiddenAndSaved() {
        val editor = edit(WidgetStyle.Calendar_Time_Default)
        val tool = shownTool(editor, ViewType.VIEW_TYPE_DISPLAY, DisplaySetView::class.java)
        assertTrue(tool.weekBox.isChecked)
        tool.weekBox.performClick()
        tool.powerBox.performClick()

        assertEquals(View.GONE, editor.widget2x2View!!.findViewById<View>(R.id.mw_week).visibility)
        editor.toolbar!!.alwaysMenuContainer.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.isFinishing)
        // bits: 1 date, 2 week, 4 time, 8 power
        assertEquals(5, DBDataManager.getDatabase(editor).getScheduleDao().findById(editor.widgetData!!.timestamp).flagMask)
    }

    @Test
    fun aCalendarDrawnFromItsOwnArtPickedInTheStyleToolHasNoDisplayOrFontTool() {
        val editor = edit(WidgetStyle.Calendar_Time_Center)
        assertTrue(editor.settingItems.containsAll(listOf(ViewType.VIEW_TYPE_DISPLAY, ViewType.VIEW_TYPE_FONT)))
        val styles = shownTool(editor, ViewType.VIEW_TYPE_STYLE, StylePickerView::class.java)
        styles.onItemClick(null, styles.adapter.items.first { it.style == WidgetStyle.Calendar_Time_7 })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(WidgetStyle.Calendar_Time_7, editor.widgetData!!.widgetType)
        assertFalse(editor.settingItems.contains(ViewType.VIEW_TYPE_DISPLAY))
        assertFalse(editor.settingItems.contains(ViewType.VIEW_TYPE_FONT))
        assertTrue(editor.settingItems.contains(ViewType.VIEW_TYPE_BG_IMAGE))
    }
}
