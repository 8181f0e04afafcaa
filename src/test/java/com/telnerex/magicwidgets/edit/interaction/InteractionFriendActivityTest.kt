package com.telnerex.magicwidgets.edit.interaction

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.api.UserApi
import app.net.ApiClient2
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiServer
import app.net.LocalServer
import app.ui.click.ConfirmDialog
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import friends.RenameFriendAction
import dialogs.ClickDialog
import interactive.InteractionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The friends page against the local API server: signed in as Me, whose friends Ann and Ben are
 * users of other devices there, or as a new user of this device.
 */
@RunWith(RobolectricTestRunner::class)
class InteractionFriendActivityTest {

    private val server = LocalServer.server
    private val me = LocalServer.newUser("Me")
    private val ann = LocalServer.newUser("Ann")
    private val ben = LocalServer.newUser("Ben")

    private fun signIn() {
        val users = ApiClient2.getService(UserApi::class.java)
        users.addFriend(me, ann).execute()
        users.addFriend(me, ben).execute()
        InteractionManager.saveCurrentUser(UserInfo().apply { uid = me; name = "Me" })
    }

    private fun open(done: (InteractionFriendActivity) -> Boolean = { it.adapter.itemCount > 0 }): InteractionFriendActivity {
        val intent = Intent().putExtra("extra_select_id", ben)
        val activity = Robolectric.buildActivity(InteractionFriendActivity::class.java, intent).setup().get()
        LocalServer.idleUntil { done(activity) }
        return activity
    }

    private fun names(activity: InteractionFriendActivity) = activity.adapter.items.map { it.name }

    /** Adds a friend as the user does: the add page, the friend's id typed in, the add button. */
    private fun addFriend(page: InteractionFriendActivity, uid: String) {
        page.findViewById<View>(R.id.add_friend_btn).performClick()
        val add = Robolectric.buildActivity(InteractionAddFriendActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        add.findViewById<EditText>(R.id.mw_input).setText(uid)
        add.findViewById<View>(R.id.mw_confirm_btn).performClick()
        LocalServer.idleUntil { ShadowToast.shownToastCount() > 0 }
    }

    @Test
    fun aNewUserAddsTwoFriendsByTheirIdsOnceAndKeepsTheNameChosen() {
        // No user kept yet (the app's preferences outlive a test): the server makes this device's.
        InteractionManager.saveCurrentUser(UserInfo())
        val page = open { it.usernameView!!.text.startsWith("User") }
        assertEquals(0, page.adapter.itemCount)
        // The device's user is kept, so the interactive widgets send as that user.
        assertEquals(page.usernameView!!.text.toString(), InteractionManager.getCurrentUser()!!.name)
        addFriend(page, ann)
        assertEquals(page.getString(R.string.mw_add_friend_success), ShadowToast.getTextOfLatestToast())
        LocalServer.idleUntil { names(page) == listOf("Ann") }
        ShadowToast.reset()
        addFriend(page, ben)
        LocalServer.idleUntil { names(page) == listOf("Ann", "Ben") }
        ShadowToast.reset()
        addFriend(page, ann)
        assertEquals(page.getString(R.string.mw_add_friend_failed_already), ShadowToast.getTextOfLatestToast())

        RenameFriendAction(page).invoke(ClickDialog(page), "Alice")
        LocalServer.idleUntil { page.usernameView!!.text.toString() == "Alice" }
        val again = open { it.usernameView!!.text.toString() == "Alice" && it.adapter.itemCount == 2 }
        assertEquals(listOf("Ann", "Ben"), names(again))
    }

    @Test
    fun friendsAreListedFromTheApiWithTheGivenOneSelectedAndATapSelectsAnother() {
        signIn()
        val activity = open()
        assertEquals(listOf("Ann", "Ben"), activity.adapter.items.map { it.name })
        assertEquals(ben, activity.adapter.selectedUser?.uid)
        assertTrue(activity.confirmButton!!.isEnabled)
        assertEquals("Me", activity.usernameView!!.text.toString())

        val list = activity.findViewById<RecyclerView>(R.id.friend_list_rv)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("Ann", activity.adapter.selectedUser?.name)
        activity.confirmButton!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deletingTheSelectedFriendMovesTheSelectionToTheFirstOneAndItStaysGone() {
        signIn()
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.friend_list_rv)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.mw_delete_btn).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).confirmButton.performClick()
        LocalServer.idleUntil { activity.adapter.itemCount == 1 }
        assertEquals("Ann", activity.adapter.selectedUser?.name)
        assertEquals(activity.getString(R.string.mw_delete_friend_success), ShadowToast.getTextOfLatestToast())
        // The app adds its device parameters after the call's own.
        assertTrue(server.requests.any { it.startsWith("POST /api/widget/user/friend/delete?uid=$me&friendUid=$ben&") })
        // The page opened again lists what the server keeps.
        open { names(it) == listOf("Ann") }
    }

    @Test
    fun anUnchangedNameSendsNothingAndANewOneIsSent() {
        signIn()
        val activity = open()
        val before = server.requests.size
        RenameFriendAction(activity).invoke(ClickDialog(activity), "Me")
        assertEquals(before, server.requests.size)
        RenameFriendAction(activity).invoke(ClickDialog(activity), "Mia")
        LocalServer.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.mw_update_username_success), ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests.any { it.startsWith("POST /api/widget/user/update?uid=$me&name=Mia&") })
    }

    @Test
    fun aFailedListShowsTheNetworkErrorAndTheStoredUser() {
        signIn()
        val saved = System.getProperty(ApiServer.PROPERTY)
        System.setProperty(ApiServer.PROPERTY, "http://127.0.0.1:9/")
        try {
            val activity = Robolectric.buildActivity(InteractionFriendActivity::class.java).setup().get()
            val error = activity.getString(R.string.mw_network_error_try)
            LocalServer.idleUntil { activity.emptyContentView!!.text.toString() == error }
            assertEquals(0, activity.adapter.itemCount)
            assertEquals("Me", activity.usernameView!!.text.toString())
            assertFalse(activity.confirmButton!!.isEnabled)
            assertEquals(error, ShadowToast.getTextOfLatestToast())
        } finally {
            System.setProperty(ApiServer.PROPERTY, saved)
        }
    }
}
