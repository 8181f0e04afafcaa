package interactiveedit

import android.os.Looper
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.ViewType
import com.telnerex.magicwidgets.edit.EditorScreen.edit
import com.telnerex.magicwidgets.edit.EditorScreen.row
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import gradient.GradientSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An interactive widget opens in its own editor, and a text colour picked there is saved. */
@RunWith(RobolectricTestRunner::class)
class InteractiveWidgetEditorTest {

    @Test
    fun aTextColourPickedInTheInteractiveEditorIsSaved() {
        val editor = edit(WidgetType.Interactive, WidgetStyle.Interactive_FAVOR)
        assertTrue(editor.editManager!!.delegate is InteractiveWidgetEditor)
        assertTrue(editor.settingItems.containsAll(listOf(ViewType.VIEW_TYPE_BG_IMAGE, ViewType.VIEW_TYPE_FONT, ViewType.VIEW_TYPE_FONT_COLOR, ViewType.VIEW_TYPE_TEXT_SHADOW)))

        val colours = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_FONT_COLOR) as ColorPickerView
        val colour = colours.adapter.colors[3] as GradientSpec
        row(colours, 3).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(colour.type, saved(editor).style!!.type)
    }
}
