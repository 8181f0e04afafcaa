/*
 * Opens the editor for the work widget's Gobbler_1 style and checks that a WorkWidgetEditor drives
 * it and that it offers background image, font and font colour tools. It then picks a colour in
 * the font colour tool and checks that the saved widget's style type equals that colour's type.
 */
package workedit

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

/** A work widget opens in its editor with its background, font and text colour tools; a colour picked there is saved. */
@RunWith(RobolectricTestRunner::class)
class WorkWidgetEditorTest {

    @Test
    fun itsToolsAreShownAndAPickedTextColourIsSaved() {
        val editor = edit(WidgetType.Work, WidgetStyle.Gobbler_1)
        assertTrue(editor.editManager!!.delegate is WorkWidgetEditor)
        // containsAll asks only that these three tools are among the settings; the editor may
        // offer others as well.
        assertTrue(editor.settingItems.containsAll(listOf(ViewType.VIEW_TYPE_BG_IMAGE, ViewType.VIEW_TYPE_FONT, ViewType.VIEW_TYPE_FONT_COLOR)))

        val colour = pickColour(editor, ViewType.VIEW_TYPE_FONT_COLOR, 2)

        assertEquals(colour.type, saved(editor).style!!.type)
    }
}
