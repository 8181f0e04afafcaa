/*
 * Checks the screen that lists every template of one widget type. A helper builds the activity
 * from an intent that may carry a "type" extra. One test checks the toolbar title and then waits
 * for the server-fed list to fill before checking that every entry has the same type. The other
 * test checks that a missing type falls back to the app name as the title.
 */
package com.telnerex.magicwidgets.main.home

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.model2.WidgetType
import app.net.LocalServer
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.edit.ui.WidgetStyles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * "All templates" of one widget type: titled by the type, listing the built-in templates of that
 * type together with the server's.
 */
@RunWith(RobolectricTestRunner::class)
class AllTemplatesActivityTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun open(type: WidgetType?): AllTemplatesActivity {
        // LocalServer.server is read before the activity is built, so whatever its getter sets up
        // is in place before setup() runs onCreate and the activity asks for templates.
        LocalServer.server
        val intent = Intent(context, AllTemplatesActivity::class.java)
        // A null type leaves the extra out entirely, which is the intent the no-type test needs.
        if (type != null) intent.putExtra("type", type)
        // setup() drives the activity through create, start and resume, so its views and first
        // load have already been started when it returns.
        return Robolectric.buildActivity(AllTemplatesActivity::class.java, intent).setup().get()
    }

    @Test
    fun itListsTheTemplatesOfTheTypeUnderItsTitle() {
        val activity = open(WidgetType.Calendar)
        assertEquals(
            activity.getString(WidgetStyles.getTitleRes(WidgetType.Calendar)),
            activity.findViewById<MWToolbar>(R.id.toolbar).titleView.text.toString()
        )
        val list = activity.templatesListView
        // The list fills only after the templates arrive, so the type check waits until the
        // adapter has at least one item; an empty list would pass all() without checking anything.
        LocalServer.idleUntil { list.adapter.itemCount > 0 }
        assertTrue(list.templates.all { it.widgetType == WidgetType.Calendar })
    }

    @Test
    fun withoutATypeTheTitleIsTheAppsName() {
        val activity = open(null)
        assertEquals(
            activity.getString(R.string.app_name),
            activity.findViewById<MWToolbar>(R.id.toolbar).titleView.text.toString()
        )
    }
}
