/*
 * Walks an app pick through the shortcut editor as a user would: it opens the editor for the
 * one-slot style, taps the slot in its picker, and taps the first row of the app dialog once that
 * dialog has rows. It then lets the main looper run past the hand-on delay and reads the first app
 * from the saved widget.
 */
package shortcutedit

import android.os.Looper
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.shortcut.AppSelectDialog
import app.widget.edit.ViewType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.EditorScreen.edit
import com.telnerex.magicwidgets.edit.EditorScreen.row
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import app.shortcut.ShortcutPickerView
import app.net.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A shortcut widget opens in its own editor, and an app picked for its slot there is saved. */
@RunWith(RobolectricTestRunner::class)
class ShortcutWidgetEditorTest {

    @Test
    fun anAppPickedForItsSlotIsSaved() {
        val editor = edit(WidgetType.Shortcut, WidgetStyle.Shortcut_One)
        assertTrue(editor.editManager!!.delegate is ShortcutWidgetEditor)
        val picker = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_SHORTCUT) as ShortcutPickerView

        // the slot's tap lists the launcher's apps (this app's own here); the first is picked
        picker.findViewById<android.view.View>(R.id.item_first).performClick()
        // getLatestDialog gives the last dialog Robolectric saw shown, so this cast fails the test
        // if the slot tap opened any other kind of dialog.
        val apps = ShadowDialog.getLatestDialog() as AppSelectDialog
        LocalServer.idleUntil { apps.appAdapter.itemCount > 0 }
        row(apps.window!!.decorView, 0).performClick()
        // the pick is handed on after 200 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(editor.packageName, saved(editor).extra!!.getFirstAppInfo(editor)!!.componentName!!.packageName)
    }
}
