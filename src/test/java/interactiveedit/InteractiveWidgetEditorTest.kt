/*
 * Opens an Interactive_FAVOR widget in EditorScreen's editor. The first test picks a font colour
 * and compares its type with the saved style. The second sets up Me with friends Ann and Ben on
 * the local API server, opens the friends page from the click-to-edit tool, and selects Ben. It
 * then returns the page's result to the editor and checks both the preview and the saved friendId.
 * The result is carried by hand: the started intent is read from the editor's shadow, the friends
 * activity is built from that intent, and its result intent is passed back through receiveResult.
 */
package interactiveedit

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.UserApi
import app.net.ApiClient2
import app.net.LocalServer
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.ViewType
import app.widget.picker.ScheduleItemView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.EditorScreen.edit
import com.telnerex.magicwidgets.edit.EditorScreen.pickColour
import com.telnerex.magicwidgets.edit.EditorScreen.row
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import com.telnerex.magicwidgets.edit.EditorScreen.shownTool
import com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import interactive.InteractionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An interactive widget opens in its own editor: a text colour picked there is saved, and so is the
 * friend picked on the friends page its friend tool opens, whom the preview then names.
 */
@RunWith(RobolectricTestRunner::class)
class InteractiveWidgetEditorTest {

    @Test
    fun aTextColourPickedInTheInteractiveEditorIsSaved() {
        val editor = edit(WidgetType.Interactive, WidgetStyle.Interactive_FAVOR)
        assertTrue(editor.editManager!!.delegate is InteractiveWidgetEditor)
        assertTrue(editor.settingItems.containsAll(listOf(ViewType.VIEW_TYPE_BG_IMAGE, ViewType.VIEW_TYPE_FONT, ViewType.VIEW_TYPE_FONT_COLOR, ViewType.VIEW_TYPE_TEXT_SHADOW)))

        // The colour at index 3 of the font colour tool is picked and returned for comparison.
        val colour = pickColour(editor, ViewType.VIEW_TYPE_FONT_COLOR, 3)

        assertEquals(colour.type, saved(editor).style!!.type)
    }

    @Test
    fun theFriendPickedOnTheFriendsPageItsToolOpensIsSaved() {
        val me = LocalServer.newUser("Me")
        val users = ApiClient2.getService(UserApi::class.java)
        // Ann is added before Ben, and the row tapped below, index 1, is expected to be Ben.
        users.addFriend(me, LocalServer.newUser("Ann")).execute()
        val ben = LocalServer.newUser("Ben")
        users.addFriend(me, ben).execute()
        InteractionManager.saveCurrentUser(UserInfo().apply { uid = me; name = "Me" })
        val editor = edit(WidgetType.Interactive, WidgetStyle.Interactive_FAVOR)
        // Clicking mw_edit_schedule inside the click-to-edit tool's ScheduleItemView starts the
        // friends page for a result.
        shownTool(editor, ViewType.VIEW_TYPE_CLICK_TO_EDIT, ScheduleItemView::class.java).findViewById<View>(R.id.mw_edit_schedule).performClick()
        val started = shadowOf(editor).nextStartedActivityForResult
        assertEquals(255, started.requestCode)

        val friends = Robolectric.buildActivity(InteractionFriendActivity::class.java, started.intent).setup().get()
        // The friend list fills only after the server answers, so the test idles until the adapter
        // has items.
        LocalServer.idleUntil { friends.adapter.itemCount > 0 }
        // the first friend is selected at first; the user taps the second, Ben
        row(friends.findViewById<RecyclerView>(R.id.friend_list_rv), 1).performClick()
        friends.confirmButton!!.performClick()
        // The friends activity's result intent is delivered to the editor with RESULT_OK, as if
        // the page had closed.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(friends).resultIntent)
        // the preview names him once his hearts are in
        val preview = editor.editManager!!.delegate!!.view2x2!!
        // The preview is the delegate's view2x2. Waiting for its right-hand name to read "Ben"
        // covers the pull that follows the pick.
        LocalServer.idleUntil { preview.findViewById<TextView>(R.id.mw_right_username).text.toString() == "Ben" }

        assertEquals(ben, saved(editor).extra!!.friendId)
    }
}
