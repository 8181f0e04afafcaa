/*
 * Drives the suit detail page from opening to placing a widget. Each test installs the widget host
 * with WidgetHost.setUp and removes it in tearDown. With pinning enabled, tapping "use" creates
 * exactly one widget under the provider for the suit's type; the test then waits for the widget's
 * slot to appear in the database and follows the slot's presetId to the stored preset. The
 * Suit_IOS test takes its suit from the server's suit list, then runs the update by hand and waits
 * until all four element containers are filled.
 */
package com.telnerex.magicwidgets.main.suit

import app.net.LocalServer
import app.net.LocalServer.idleUntil
import com.telnerex.magicwidgets.provider.WidgetHost
import android.Manifest
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextClock
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.model2.WidgetType
import app.widget.suit3.NorsaBexRegistry
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.provider.MWSuitFixedProvider
import com.telnerex.magicwidgets.provider.MWSuitIosProvider
import com.telnerex.magicwidgets.retrofit.response.suit.NorsaBexResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import request.SuitListRequest
import widget3.SuitProviderRouter
import java.util.concurrent.Executors

/**
 * The suit's detail page (opened from the suits tab with the suit) shows its preview, offers it for use and, on "use",
 * saves it as a preset and places it on the home screen bound to that preset (MWSuitProviderTest
 * has the suit provider drawing it); the server's editable iOS suit opens too, and its placed widget
 * shows each of its elements. Without a suit it closes.
 */
@RunWith(RobolectricTestRunner::class)
class NorsaBexDetailActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter rather than a stored value, so each use fetches the instance current after
     * WidgetHost.setUp has run.
     */
    private val manager get() = AppWidgetManager.getInstance(context)
    /**
     * Also a getter, so the slot and preset lookups always go to the database the running test
     * sees.
     */
    private val db get() = DBDataManager.getDatabase(context)

    @Before
    fun setUp() = WidgetHost.setUp(context)

    @After
    fun tearDown() = WidgetHost.tearDown()

    @Test
    fun usingASuitPlacesItOnTheHomeScreen() {
        // SET_WALLPAPER is granted at install (the manifest asks for it)
        shadowOf(context).grantPermissions(Manifest.permission.SET_WALLPAPER)
        // Without this, Robolectric's AppWidgetManager refuses pin requests, and "use" would never
        // create a widget.
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        // Suits must be registered before getSuits() is read; the first style not starting with
        // SUIT_IOS gives a suit handled by MWSuitFixedProvider.
        NorsaBexRegistry.initSuits()
        val suit = NorsaBexRegistry.getSuits().first { !it.widgetStyle.name.startsWith("SUIT_IOS") }
        val activity = Robolectric.buildActivity(NorsaBexDetailActivity::class.java,
            Intent(context, NorsaBexDetailActivity::class.java).putExtra("extra_widget_suit", suit)).setup().get()
        // the page shows the suit's widgets (BaseWidgetProvider.WidgetFactory's preview)
        assertTrue(activity.findViewById<android.view.ViewGroup>(R.id.container).childCount > 0)
        val use = activity.findViewById<TextView>(R.id.use_btn)
        assertEquals(context.getString(R.string.mw_use), use.text.toString())

        use.performClick()
        val component = ComponentName(context, MWSuitFixedProvider::class.java)
        // The widget id is created asynchronously after the click, so the test waits until exactly
        // one id exists for the fixed provider.
        idleUntil { manager.getAppWidgetIds(component).size == 1 }
        val id = manager.getAppWidgetIds(component)[0]
        // The slot that binds the widget to its preset is written after the widget exists, so the
        // test needs a second wait.
        idleUntil { db.useSettingDao.findSlotById(id) != null }
        // The preset is found through the slot's presetId; its content type and the suit name it
        // carries show that the suit itself was saved.
        val preset = db.widgetPresetDao.findById(db.useSettingDao.findSlotById(id).presetId)
        assertEquals(WidgetType.Suit_FIXED, preset.contentType)
        assertEquals(suit.name, preset.extra!!.norsaBexData!!.name)
    }

    @Test
    fun withoutASuitItCloses() {
        // Only create() is run: with no extra_widget_suit extra, the activity is already finishing
        // by the end of onCreate.
        assertTrue(Robolectric.buildActivity(NorsaBexDetailActivity::class.java).create().get().isFinishing)
    }

    @Test
    fun theEditableIosSuitFromTheServerOpensAndItsPlacedWidgetShowsEachElement() {
        shadowOf(context).grantPermissions(Manifest.permission.SET_WALLPAPER)
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        // Makes the shadow rebuild the whole view on every update, so getViewFor shows the latest
        // drawing of the four element containers.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)
        // the iOS suit as the suits tab lists it from the server
        LocalServer.server
        // Sends page 1 of SuitListRequest to the local server, takes the response from the pair's
        // first value, and picks the first suit in the list whose type is Suit_IOS.
        val suit = LocalServer.send<NorsaBexResponse> { SuitListRequest(1, it) }.first!!.result.list.first { it.widgetType == WidgetType.Suit_IOS }
        val activity = Robolectric.buildActivity(NorsaBexDetailActivity::class.java,
            Intent(context, NorsaBexDetailActivity::class.java).putExtra("extra_widget_suit", suit)).setup().get()
        assertTrue(activity.findViewById<ViewGroup>(R.id.container).childCount > 0)

        activity.findViewById<TextView>(R.id.use_btn).performClick()
        val component = ComponentName(context, MWSuitIosProvider::class.java)
        // The Suit_IOS type is pinned through MWSuitIosProvider, so the wait looks for ids under
        // that component.
        idleUntil { manager.getAppWidgetIds(component).size == 1 }
        val id = manager.getAppWidgetIds(component)[0]
        idleUntil { db.useSettingDao.findSlotById(id) != null }
        // its update as NorsaBexUpdateWork runs it (the WorkManager, and so the worker, is the class's first test's)
        SuitProviderRouter.updateMelneTix(id, manager, context, WidgetType.Suit_IOS)
        // each of the suit's elements (bar, time, two rectangles) is drawn into its own slot
        val slots = intArrayOf(R.id.suit_style_bar_widget_container, R.id.suit_style_time_widget_container,
            R.id.suit_style_rect_widget_container, R.id.suit_style_rect_2_widget_container)
        // Waits until the widget's view exists and each of the four containers has at least one
        // child; a missing view yields null, which does not equal true.
        idleUntil { shadowOf(manager).getViewFor(id)?.let { home -> slots.all { home.findViewById<ViewGroup>(it).childCount > 0 } } == true }
        val time = shadowOf(manager).getViewFor(id).findViewById<ViewGroup>(R.id.suit_style_time_widget_container)
        assertTrue(time.findViewById<View>(R.id.mw_time) is TextClock)
        // The rect container is not found inside the time container, so each element is drawn in
        // its own slot rather than nested.
        assertNull(time.findViewById(R.id.suit_style_rect_widget_container))
    }
}
