package com.telnerex.magicwidgets.debug

import android.os.Looper
import android.widget.TextView
import app.debug.DebugPrefsStore
import app.net.NetTestApplication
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

/** The debug screen lists its rows and keeps its switches in the debug preferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class DebugActivityTest {

    @Test
    fun rowsAreShownAndTheSwitchesAreStored() {
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        val list = activity.recyclerView
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(10, activity.adapter.itemCount)
        val serverTime = list.findViewHolderForAdapterPosition(2) as DebugActivity.ItemViewHolder
        assertEquals(activity.items[2].text, serverTime.titleView.text.toString())
        // The server-time switch starts on; a tap on its row turns it off and stores that.
        assertTrue(serverTime.switchButton.checkStatus)
        serverTime.itemView.performClick()
        assertFalse(DebugPrefsStore.getInstance(activity).getBoolean("k_s_t_e", true))
        // The vip switch (ActionCallback kind 9) starts off and stores "on" when tapped.
        val vip = list.findViewHolderForAdapterPosition(4) as DebugActivity.ItemViewHolder
        vip.itemView.performClick()
        assertTrue(DebugPrefsStore.getInstance(activity).getBoolean("k_d_i_v_e", false))
    }
}
