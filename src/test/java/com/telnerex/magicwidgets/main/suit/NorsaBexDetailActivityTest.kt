package com.telnerex.magicwidgets.main.suit

import app.net.LocalServer.idleUntil
import com.telnerex.magicwidgets.provider.WidgetHost
import android.Manifest
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.model2.WidgetType
import app.widget.suit3.NorsaBexRegistry
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.provider.MWSuitFixedProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/**
 * The suit's detail page (opened from the suits tab with the suit) shows its preview, offers it for use and, on "use",
 * saves it as a preset and places it on the home screen bound to that preset (MWSuitProviderTest
 * has the suit provider drawing it). Without a suit it closes.
 */
@RunWith(RobolectricTestRunner::class)
class NorsaBexDetailActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val manager get() = AppWidgetManager.getInstance(context)
    private val db get() = DBDataManager.getDatabase(context)

    @Before
    fun setUp() = WidgetHost.setUp(context)

    @After
    fun tearDown() = WidgetHost.tearDown()

    @Test
    fun usingASuitPlacesItOnTheHomeScreen() {
        // SET_WALLPAPER is granted at install (the manifest asks for it)
        shadowOf(context).grantPermissions(Manifest.permission.SET_WALLPAPER)
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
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
        idleUntil { manager.getAppWidgetIds(component).size == 1 }
        val id = manager.getAppWidgetIds(component)[0]
        idleUntil { db.favoredDao.findSlotById(id) != null }
        val preset = db.scheduleDao.findById(db.favoredDao.findSlotById(id).endTime)
        assertEquals(WidgetType.Suit_FIXED, preset.contentType)
        assertEquals(suit.name, preset.extra!!.norsaBexData!!.name)
    }

    @Test
    fun withoutASuitItCloses() {
        assertTrue(Robolectric.buildActivity(NorsaBexDetailActivity::class.java).create().get().isFinishing)
    }
}
