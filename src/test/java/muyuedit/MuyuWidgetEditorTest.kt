/*
 * Opens a Muyu_1 widget through EditorScreen.edit and checks that its edit manager delegates to
 * MuyuWidgetEditor with the font, font colour and background colour tools. It then picks a
 * background colour and expects it in the saved data.
 */
package muyuedit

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

/** A muyu widget opens in its own editor, and a background colour picked there is saved. */
@RunWith(RobolectricTestRunner::class)
class MuyuWidgetEditorTest {

    @Test
    fun aBackgroundColourPickedInTheMuyuEditorIsSaved() {
        val editor = edit(WidgetType.Muyu, WidgetStyle.Muyu_1)
        assertTrue(editor.editManager!!.delegate is MuyuWidgetEditor)
        assertTrue(editor.settingItems.containsAll(listOf(ViewType.VIEW_TYPE_FONT, ViewType.VIEW_TYPE_FONT_COLOR, ViewType.VIEW_TYPE_BG_COLOR)))

        // Index 5 of the background colour tool is picked. The saved data must then hold exactly
        // one background entry carrying that colour's type, since single() fails otherwise.
        val colour = pickColour(editor, ViewType.VIEW_TYPE_BG_COLOR, 5)

        assertEquals(colour.type, saved(editor).bgInfos!!.single().bgColor!!.type)
    }
}
