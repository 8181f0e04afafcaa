/*
 * Checks the "follow us" screens. Each card holds its link in a view tag under R.id.notice_us_tag,
 * and tapping it starts an ACTION_VIEW intent carrying that link as its data. If a card has no
 * tag, tapping it starts nothing. Opening the page logs the focus_us_page event.
 */
package com.telnerex.magicwidgets.noticeus

import android.content.Intent
import android.view.View
import app.main.LoggedEvents
import com.telnerex.magicwidgets.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The "follow us" screens: each card opens its link (the tag in the layout) in the browser.
 */
@RunWith(RobolectricTestRunner::class)
class NoticeUsActivityTest {

    @get:Rule
    val events = LoggedEvents()

    @Test
    fun aCardOpensItsLink() {
        // The Gp variant of the screen is the one checked for logging the page event and opening a
        // card's link.
        val activity = Robolectric.buildActivity(GpNoticeUsActivity::class.java).setup().get()
        assertTrue(events.any { it.containsKey("focus_us_page") })

        activity.findViewById<View>(R.id.tiktok_item).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The intent's data is exactly the link stored in that card's tag.
        assertEquals("https://www.tiktok.com/", opened.dataString)
    }

    @Test
    fun aCardWithoutALinkDoesNothing() {
        val activity = Robolectric.buildActivity(NoticeUsActivity::class.java).setup().get()
        val card = activity.findViewById<View>(R.id.red_item)
        // Clears this card's tag so that the tap finds no link.
        card.setTag(R.id.notice_us_tag, null)
        card.performClick()
        // With no link, the tap starts no activity at all.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
