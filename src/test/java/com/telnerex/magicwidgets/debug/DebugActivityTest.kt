/*
 * Drives DebugActivity through its list of rows. open builds and lays out the activity. tap lays
 * the list out again before clicking a row by adapter position, because RecyclerView only has view
 * holders for rows it has laid out. enter fills the latest input dialog and confirms it. The tests
 * then check the stored switches in DebugPrefsStore and each row's effect: values typed into
 * dialogs, started activities, an added fragment and a toast.
 */
package com.telnerex.magicwidgets.debug

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.daldalix.DaldaLixManager
import app.debug.DebugPrefsStore
import app.net.NetTestApplication
import app.pay.PayHelper
import app.ui.click.BaseDialog
import com.obrora.pay_gp.ui.SubscribeActivity
import com.telnerex.magicwidgets.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The debug screen lists its rows, keeps its switches in the debug preferences, and each row does what it names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class DebugActivityTest {

    private fun open(): DebugActivity = Robolectric.buildActivity(DebugActivity::class.java).setup().get().also { layOut(it) }

    private fun layOut(activity: DebugActivity) {
        // measure(0, 0) passes UNSPECIFIED specs. Laying out into a 4000-pixel height binds all
        // ten rows, and idling the main looper runs any work they posted.
        activity.recyclerView.measure(0, 0); activity.recyclerView.layout(0, 0, 1080, 4000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap(activity: DebugActivity, row: Int) {
        layOut(activity)
        // The !! fails here if the row at that position was not laid out.
        activity.recyclerView.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types [value] into the open input dialog and confirms it. */
    private fun enter(value: String) {
        // The latest dialog is the one the previous tap opened, so enter must follow the tap that
        // opens it.
        val dialog = ShadowDialog.getLatestDialog() as BaseDialog
        dialog.findViewById<EditText>(R.id.et_name_editor)!!.setText(value)
        dialog.findViewById<View>(R.id.confirm_button)!!.performClick()
        // Confirming must dismiss the dialog, or the next tap would see it still open.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun rowsAreShownAndTheSwitchesAreStored() {
        val activity = open()
        val list = activity.recyclerView
        // Ten rows; the positions tapped below (0, 1, 2, 4, 5, 6, 8, 9) index into this list.
        assertEquals(10, activity.adapter.itemCount)
        val serverTime = list.findViewHolderForAdapterPosition(2) as DebugActivity.ItemViewHolder
        assertEquals(activity.items[2].text, serverTime.titleView.text.toString())
        // The server-time switch starts on; a tap on its row turns it off and stores that.
        assertTrue(serverTime.switchButton.checkStatus)
        serverTime.itemView.performClick()
        // The read passes true as its default, so a missing key would read true. Getting false
        // proves the tap wrote the value.
        assertFalse(DebugPrefsStore.getInstance(activity).getBoolean("k_s_t_e", true))
        // The vip switch (ActionCallback kind 9) starts off and stores "on" when tapped.
        val vip = list.findViewHolderForAdapterPosition(4) as DebugActivity.ItemViewHolder
        vip.itemView.performClick()
        // Here the default is false, so reading true shows the tap stored it.
        assertTrue(DebugPrefsStore.getInstance(activity).getBoolean("k_d_i_v_e", false))
    }

    @Test
    fun eachRowDoesWhatItNames() {
        val activity = open()
        tap(activity, 0) // the operator is typed and kept
        enter("46000")
        assertEquals("46000", DebugPrefsStore.getInstance(activity).getString("k_no", null))
        tap(activity, 1) // coins are added
        enter("5")
        // A count of exactly 5 shows the typed amount was added to a count that started at zero.
        assertEquals(5, DaldaLixManager.getCoinsCount(activity))

        tap(activity, 5) // the subscription page
        // nextStartedActivity removes the intent it returns, so the check at row 8 sees only that
        // row's start.
        assertEquals(SubscribeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        tap(activity, 6) // the discount offer
        assertTrue(activity.supportFragmentManager.findFragmentByTag("discount_dialog") != null)
        tap(activity, 8) // the subscription page's success view, shown only
        // Builds the subscription page from row 8's intent. Its button layout is visible, and
        // isPremium stays false, so nothing was granted.
        val success = Robolectric.buildActivity(SubscribeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, success.subBinding.buttonLayout.visibility)
        assertFalse(PayHelper.isPremium())
        tap(activity, 9) // a toast in the current language
        // The toast is only checked to end with the network-error text, which leaves room for
        // whatever comes before it.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.mw_network_error_try)))
    }
}
