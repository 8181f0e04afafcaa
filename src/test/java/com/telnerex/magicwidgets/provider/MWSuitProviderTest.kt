/*
 * Checks the suit providers from two sides. In the first test, a widget created with no slot draws
 * the empty layout. Tapping it starts an activity with extras naming the suit picker, this
 * widget's id and the Suit_FIXED type; the picker is then built from those extras and the one
 * saved preset is chosen. In the second, placeSuit inserts the slot directly, bypassing the pin
 * flow. A reset broadcast is then followed by tick broadcasts, and the stored per-provider update
 * times limit how often the suits are redrawn. Each test is bracketed by WidgetHost.setUp and
 * tearDown.
 */
package com.telnerex.magicwidgets.provider

import app.net.LocalServer
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.base.MagicWidgetPrefs
import app.model.WidgetData
import app.model.WidgetSlot
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.suit3.NorsaBexRegistry
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.module.suit.NorsaBexData
import com.telnerex.magicwidgets.module.suit.NorsaBexShape
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.Executors

/**
 * A suit widget placed with no suit shows the empty suit layout (MWSuitFixedProvider ->
 * NorsaBexUpdateWork); its tap opens the suit picker (NorsaBexUseSetActivity) for that widget, which
 * lists the suit presets with their preview, and the suit chosen there is drawn in it. Placing a
 * suit schedules the app's tick, which redraws the placed suits at most once a minute.
 */
@RunWith(RobolectricTestRunner::class)
class MWSuitProviderTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val manager get() = AppWidgetManager.getInstance(context)
    private val db get() = DBDataManager.getDatabase(context)

    @Before
    fun setUp() = WidgetHost.setUp(context)

    @After
    fun tearDown() = WidgetHost.tearDown()

    /**
     * Returns null both before the widget has any view and once the empty layout has been replaced
     * by a suit.
     */
    private fun emptyView(id: Int): View? = shadowOf(manager).getViewFor(id)?.findViewById(R.id.mw_widget_empty)

    @Test
    fun theEmptySuitWidgetOpensTheSuitPickerAndShowsTheSuitChosenThere() {
        NorsaBexRegistry.initSuits()
        // initSuits must run before getSuits(); the first style not starting with SUIT_IOS yields
        // a suit that MWSuitFixedProvider draws.
        val suit = NorsaBexRegistry.getSuits().first { it.widgetStyle.name.startsWith("SUIT_IOS").not() }
        val preset = WidgetData()
        preset.contentType = WidgetType.Suit_FIXED
        preset.widgetType = suit.widgetStyle
        preset.extra = WidgetExtra().also { it.norsaBexData = suit }
        // saveUnique returns the stored key, which becomes the preset's timestamp and later the
        // slot's presetId.
        preset.timestamp = db.saveUnique(preset)

        // The widget is created straight in the host, so it has no slot and the provider falls
        // back to the empty layout.
        val id = shadowOf(manager).createWidget(MWSuitFixedProvider::class.java, R.layout.mw_widget_layout_container)
        LocalServer.idleUntil { emptyView(id) != null }

        emptyView(id)!!.performClick()
        // The tap starts an activity from the application context, so it is read from the
        // context's shadow rather than from an activity's.
        val splash = shadowOf(context).nextStartedActivity
        assertEquals("jump_to_suit_use_set_page", splash.getStringExtra("extra_jump_to"))
        assertEquals(id, splash.getIntExtra("widget_id", -1))
        assertEquals(WidgetType.Suit_FIXED.ordinal, splash.getIntExtra("widget_type", -1))

        // the splash screen hands the extras on to the suit picker
        val picker = Robolectric.buildActivity(NorsaBexUseSetActivity::class.java,
            Intent(context, NorsaBexUseSetActivity::class.java).putExtras(splash.extras!!)).setup().get()
        // The picker should list exactly the single suit preset saved above.
        val list = picker.findViewById<RecyclerView>(R.id.useset_recyclerview)
        // Waits for both the item count and a bound view holder, because the click needs the row's
        // view to exist.
        LocalServer.idleUntil { list.adapter!!.itemCount > 0 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // Picking a suit finishes the picker, writes the slot and redraws the widget without the
        // empty layout; all three must hold before the slot is checked.
        LocalServer.idleUntil { picker.isFinishing && emptyView(id) == null && db.useSettingDao.findSlotById(id) != null }
        assertEquals(preset.timestamp, db.useSettingDao.findSlotById(id).presetId)
    }

    /** A suit widget placed on the home screen and bound to a preset of the suit. */
    private fun placeSuit(provider: Class<out MWSuitProvider>, type: WidgetType, style: WidgetStyle, suit: NorsaBexData): Int {
        // The preset carries the suit inside its WidgetExtra; the content type decides which
        // provider path draws it.
        val preset = WidgetData().also { it.contentType = type; it.widgetType = style; it.extra = WidgetExtra().also { e -> e.norsaBexData = suit } }
        val id = shadowOf(manager).createWidget(provider, R.layout.mw_widget_layout_container)
        // The slot's widgetId is a Long while the host's id is an Int, so the id is widened; its
        // presetId is the key saveUnique returned.
        db.useSettingDao.insertSlot(WidgetSlot().apply { widgetId = id.toLong(); presetId = db.saveUnique(preset); widgetType = type })
        return id
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theTickScheduledWhenSuitsArePlacedRedrawsThemWithTheBatteryOfThatTimeAtMostOnceAMinute() {
        // The battery level is set on the shadow BatteryManager, so each redraw reads whatever
        // value was set last.
        val battery = shadowOf(context.getSystemService(BatteryManager::class.java))
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 67)
        // fixed suit 15 shows the level as an icon; an iOS suit draws its power element into a picture
        val fixed = placeSuit(MWSuitFixedProvider::class.java, WidgetType.Suit_FIXED, WidgetStyle.SUIT_FIXED_15, NorsaBexData().apply { style = 18; widgetList = listOf() })
        // A Suit_IOS suit with four shapes. Shapes 0 and 3 get widgetType 2 and style 0, shape 1
        // gets widgetType 4 with SUIT_IOS_TIME_1, and shape 2 gets widgetType 5 with
        // SUIT_IOS_POWER_RECT_1.
        val ios = placeSuit(MWSuitIosProvider::class.java, WidgetType.Suit_IOS, WidgetStyle.SUIT_IOS_1, NorsaBexData().apply {
            style = 1
            widgetList = List(4) { i -> NorsaBexShape().apply {
                widgetType = when (i) { 1 -> 4; 2 -> 5; else -> 2 }
                widgetStyle = when (i) { 1 -> WidgetStyle.SUIT_IOS_TIME_1.id; 2 -> WidgetStyle.SUIT_IOS_POWER_RECT_1.id; else -> 0 }
                fontColor = 1
            } }
        })
        // setPackage keeps the reset broadcast inside the app, so only its own receivers handle
        // it.
        context.sendBroadcast(Intent("android.my_appwidget.action.APPWIDGET_RESET").setPackage(context.packageName))
        // Gives the resource name of the icon the fixed suit shows, or null while the view, the
        // child or its drawable is missing.
        fun icon() = shadowOf(manager).getViewFor(fixed)?.findViewById<View>(R.id.layout_5)?.findViewById<ImageView>(R.id.mw_img_place)
            ?.drawable?.let { context.resources.getResourceEntryName(shadowOf(it).createdFromResId) }
        // Gives the bitmap drawn into the Suit_IOS suit's rect container, or null until one
        // exists.
        fun power() = (shadowOf(manager).getViewFor(ios)?.findViewById<View>(R.id.suit_style_rect_widget_container)
            ?.findViewById<ImageView>(R.id.mw_item_bg)?.drawable as? BitmapDrawable)?.bitmap
        val tick = "android.my_appwidget.action.ON_JOB_TIME_CHANGE"
        // the first suit placed scheduled the tick, which ran at once
        LocalServer.idleUntil { shadowOf(context).broadcastIntents.any { it.action == tick } && icon() == "mw_icon_suit_14_power_4" && power() != null }
        // Kept so the next redraw can be compared pixel by pixel with the picture drawn at 67.
        val powerAt67 = power()!!

        // a minute on, the battery at 23 %
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 23)
        listOf(MWSuitFixedProvider::class.java, MWSuitIosProvider::class.java).forEach {
            // Stores each provider's last update, keyed by Intent.ACTION_TIME_TICK plus the class
            // name, as 60 seconds before now in epoch seconds. For example, at 1,000,000 s it
            // stores 999,940, so the next tick finds a full minute has passed.
            MagicWidgetPrefs.getInstance(context).saveUpdateTime(System.currentTimeMillis() / 1000L - 60, Intent.ACTION_TIME_TICK + it.name)
        }
        context.sendBroadcast(Intent(tick).setPackage(context.packageName))
        // After the level drops from 67 to 23, the icon must change from power_4 to power_2 and
        // the bitmap must differ from the earlier one.
        LocalServer.idleUntil { icon() == "mw_icon_suit_14_power_2" && power()?.sameAs(powerAt67) == false }

        // a second tick within the minute redraws nothing
        val updates = WorkManager.getInstance(context).getWorkInfosByTag(NorsaBexUpdateWork::class.java.name).get().size
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 90)
        context.sendBroadcast(Intent(tick).setPackage(context.packageName))
        // Idling the main looper once lets the broadcast be handled; if it had scheduled work, the
        // count would have grown.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(updates, WorkManager.getInstance(context).getWorkInfosByTag(NorsaBexUpdateWork::class.java.name).get().size)
        // The icon still shows the level from 23, although the battery is now at 90.
        assertEquals("mw_icon_suit_14_power_2", icon())
    }
}
