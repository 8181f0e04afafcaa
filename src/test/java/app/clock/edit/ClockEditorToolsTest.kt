/*
 * Opens the editor for a Clock of style Clock_2 through EditorScreen.edit and checks its settings
 * list. The loop interval, background image and hand colour tools must be offered, and the
 * dark-or-light tool must not. The test then clicks the dark button of the hand colour picker
 * shown for that tool and reads the saved data, where repeatCount holds the pick.
 */
package app.clock.edit

import android.view.View
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.ViewType
import app.widget.picker.HandleColorPickerView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.EditorScreen.edit
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import com.telnerex.magicwidgets.edit.EditorScreen.shownTool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The clock editor (ClockEditPanel) as the widget editor opens it for a plain clock. */
@RunWith(RobolectricTestRunner::class)
class ClockEditorToolsTest {

    @Test
    fun aPlainClocksEditorOffersItsToolsAndKeepsTheHandColourPicked() {
        val editor = edit(WidgetType.Clock, WidgetStyle.Clock_2)

        assertTrue(editor.settingItems.containsAll(listOf(ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL, ViewType.VIEW_TYPE_BG_IMAGE, ViewType.VIEW_TYPE_HANDLE_COLOR)))
        assertFalse(editor.settingItems.contains(ViewType.VIEW_TYPE_BG_DARK_OR_LIGHT))
        // stored as 1 (light) until picked
        shownTool(editor, ViewType.VIEW_TYPE_HANDLE_COLOR, HandleColorPickerView::class.java).findViewById<View>(R.id.mw_handle_color_dark_btn).performClick()

        // After the dark button is clicked, the saved value is 0.
        assertEquals(0, saved(editor).repeatCount)
    }
}
