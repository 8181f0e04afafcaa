/*
 * Opens a Combination_Style_1 widget through EditorScreen.edit and checks that its edit manager
 * delegates to CombinationWidgetEditor. It also checks that the editor lists the background image,
 * font, font colour and text shadow tools. It then picks a font colour and expects the saved
 * widget's style to carry the same colour type.
 */
package combinationedit

import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.ViewType
import com.telnerex.magicwidgets.edit.EditorScreen.edit
import com.telnerex.magicwidgets.edit.EditorScreen.pickColour
import com.telnerex.magicwidgets.edit.EditorScreen.row
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A combination widget opens in its own editor, whose tools (text colour, ...) are saved. */
@RunWith(RobolectricTestRunner::class)
class CombinationWidgetEditorTest {

    @Test
    fun itsToolsShowAndAPickedTextColourIsSaved() {
        val editor = edit(WidgetType.Combination, WidgetStyle.Combination_Style_1)
        assertTrue(editor.editManager!!.delegate is CombinationWidgetEditor)
        assertTrue(editor.settingItems.containsAll(listOf(ViewType.VIEW_TYPE_BG_IMAGE, ViewType.VIEW_TYPE_FONT, ViewType.VIEW_TYPE_FONT_COLOR, ViewType.VIEW_TYPE_TEXT_SHADOW)))

        // pickColour returns the colour it chose at index 3 of the font colour tool, so the saved
        // style can be compared against it by type.
        val colour = pickColour(editor, ViewType.VIEW_TYPE_FONT_COLOR, 3)

        assertEquals(colour.type, saved(editor).style!!.type)
    }
}
