package releaseedit

import android.os.Looper
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.ViewType
import com.telnerex.magicwidgets.edit.EditorScreen.edit
import com.telnerex.magicwidgets.edit.EditorScreen.row
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import com.telnerex.magicwidgets.edit.ui.StylePickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A release widget opens in its own editor, whose one tool, the style list, is saved. */
@RunWith(RobolectricTestRunner::class)
class ReleaseWidgetEditorTest {

    @Test
    fun itsStyleListShowsAndAPickedStyleIsSaved() {
        val editor = edit(WidgetType.Release, WidgetStyle.Release_Switch)
        assertTrue(editor.editManager!!.delegate is ReleaseWidgetEditor)
        assertEquals(listOf(ViewType.VIEW_TYPE_STYLE), editor.settingItems)

        val styles = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_STYLE) as StylePickerView
        shadowOf(Looper.getMainLooper()).idle()
        row(styles, styles.adapter.items.indexOfFirst { it.style == WidgetStyle.Release_Balloon }).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(WidgetStyle.Release_Balloon, saved(editor).widgetType)
    }
}
