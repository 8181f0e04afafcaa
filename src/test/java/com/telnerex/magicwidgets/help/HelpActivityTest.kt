/*
 * Drives the help screens with Robolectric while the LoggedEvents rule collects every logged event
 * as a bundle. The menu test opens the help page, clicks two entries, and checks each started
 * activity and the event that the click logged. It then builds the image-text page from the
 * started intent and checks the app's name in its tip. The import page is checked for its tip and
 * a single log.
 */
package com.telnerex.magicwidgets.help

import android.view.View
import android.widget.TextView
import app.main.LoggedEvents
import com.telnerex.magicwidgets.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The help menu opens its pages and logs each; the pages show their tips with the app's name.
 */
@RunWith(RobolectricTestRunner::class)
class HelpActivityTest {

    /**
     * Collects the logged events for each test; the checks read them with getString, containsKey
     * and count.
     */
    @get:Rule
    val events = LoggedEvents()

    @Test
    fun theMenuOpensEachPageAndLogsIt() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        // Opening the menu logs "help_page" under the "page" key.
        assertTrue(events.any { it.getString("page") == "help_page" })

        help.findViewById<View>(R.id.click_view_help_imgtext).performClick()
        // The started intent is kept and reused to build the image-text page with the same extras.
        val imageText = shadowOf(help).nextStartedActivity
        assertEquals(HelpImageTextActivity::class.java.name, imageText.component!!.className)
        // The click logs an event whose "image_text_course" key holds that same text.
        assertEquals("image_text_course", events.last().getString("image_text_course"))

        help.findViewById<View>(R.id.click_view_help_important).performClick()
        assertEquals(HelpImportantActivity::class.java.name, shadowOf(help).nextStartedActivity.component!!.className)
        assertEquals("special_feature", events.last().getString("special_feature"))

        val page = Robolectric.buildActivity(HelpImageTextActivity::class.java, imageText).setup().get()
        assertTrue(page.findViewById<TextView>(R.id.mw_help_tip_3).text.contains(page.getString(R.string.app_name)))
        // Built only to check that this page sets up without throwing.
        Robolectric.buildActivity(HelpImportantActivity::class.java).setup()
    }

    @Test
    fun theImportHelpPageShowsItsTipAndLogsOnce() {
        val page = Robolectric.buildActivity(ImportWidgetHelpActivity::class.java).setup().get()
        assertTrue(page.findViewById<TextView>(R.id.mw_help_tip_1).text.contains(page.getString(R.string.app_name)))
        // Exactly one event, so setting up the page logs it once.
        assertEquals(1, events.count { it.containsKey("import_help_page") })
    }
}
