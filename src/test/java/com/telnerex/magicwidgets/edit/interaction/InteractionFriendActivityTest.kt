package com.telnerex.magicwidgets.edit.interaction

import android.app.Activity
import android.content.Intent
import android.view.View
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

/** The friends page against the local API server, signed in as user 10001 (friends Ann and Ben). */
@RunWith(RobolectricTestRunner::class)
class InteractionFriendActivityTest {

    private val server = LocalServer.server

    @Before
    fun setUp() {
        InteractionManager.saveCurrentUser(UserInfo().apply { uid = "10001"; name = "Me" })
    }

    private fun open(): InteractionFriendActivity {
        val intent = Intent().putExtra("extra_select_id", "10003")
        val activity = Robolectric.buildActivity(InteractionFriendActivity::class.java, intent).setup().get()
        LocalServer.idleUntil { activity.adapter.itemCount > 0 }
        return activity
    }

    @Test
    fun friendsAreListedFromTheApiWithTheGivenOneSelectedAndATapSelectsAnother() {
        val activity = open()
        assertEquals(listOf("Ann", "Ben"), activity.adapter.items.map { it.name })
        assertEquals("10003", activity.adapter.selectedUser?.uid)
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
    fun deletingTheSelectedFriendMovesTheSelectionToTheFirstOne() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.friend_list_rv)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.mw_delete_btn).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).confirmButton.performClick()
        LocalServer.idleUntil { activity.adapter.itemCount == 1 }
        assertEquals("Ann", activity.adapter.selectedUser?.name)
        assertEquals(activity.getString(R.string.mw_delete_friend_success), ShadowToast.getTextOfLatestToast())
        // The app adds its device parameters after the call's own.
        assertTrue(server.requests.any { it.startsWith("POST /api/widget/user/friend/delete?uid=10001&friendUid=10003&") })
    }

    @Test
    fun anUnchangedNameSendsNothingAndANewOneIsSent() {
        val activity = open()
        val before = server.requests.size
        RenameFriendAction(activity).invoke(ClickDialog(activity), "Me")
        assertEquals(before, server.requests.size)
        RenameFriendAction(activity).invoke(ClickDialog(activity), "Mia")
        LocalServer.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.mw_update_username_success), ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests.any { it.startsWith("POST /api/widget/user/update?uid=10001&name=Mia&") })
    }

    @Test
    fun aFailedListShowsTheNetworkErrorAndTheStoredUser() {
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
