package app.clock.edit

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.ViewType
import app.widget.picker.HandleColorPickerView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The clock editor (ClockEditPanel) as the widget editor opens it for a plain clock. */
@RunWith(RobolectricTestRunner::class)
class ClockEditorToolsTest {

    @Test
    fun aPlainClocksEditorOffersItsToolsAndKeepsTheHandColourPicked() {
        val data = WidgetData()
        data.contentType = WidgetType.Clock
        data.widgetType = WidgetStyle.Clock_2
        data.timestamp = DBDataManager.getDatabase(ApplicationProvider.getApplicationContext()).getScheduleDao().insert(data)
        val intent = Intent(ApplicationProvider.getApplicationContext(), WidgetEditActivity::class.java).putExtra("extra_data", data)
        val editor = Robolectric.buildActivity(WidgetEditActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(editor.settingItems.containsAll(listOf(ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL, ViewType.VIEW_TYPE_BG_IMAGE, ViewType.VIEW_TYPE_HANDLE_COLOR)))
        assertFalse(editor.settingItems.contains(ViewType.VIEW_TYPE_BG_DARK_OR_LIGHT))
        editor.settingsRecycler!!.scrollToPosition(editor.settingItems.indexOf(ViewType.VIEW_TYPE_HANDLE_COLOR))
        shadowOf(Looper.getMainLooper()).idle()
        fun find(v: View): HandleColorPickerView? = v as? HandleColorPickerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // stored as 1 (light) until picked
        find(editor.settingsRecycler!!)!!.findViewById<View>(R.id.mw_handle_color_dark_btn).performClick()

        editor.toolbar!!.alwaysMenuContainer.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.isFinishing)
        assertEquals(0, DBDataManager.getDatabase(editor).getScheduleDao().findById(data.timestamp).repeatCount)
    }
}
