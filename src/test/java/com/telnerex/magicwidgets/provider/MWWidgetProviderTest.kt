package com.telnerex.magicwidgets.provider

import app.net.LocalServer.idleUntil
import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextClock
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.loader.widgetData
import app.model.WidgetData
import app.model.WidgetSlot
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import widget3.WidgetHelper
import widget3.WidgetSize
import java.io.File
import java.util.concurrent.Executors

/**
 * The home-screen widgets of each size: a preset placed through WidgetHelper is bound to the new
 * widget by the pin's callback (MWReceiver, which says so in a toast) and drawn by the size's provider, and its tap opens
 * the preset; a widget with no preset, or whose preset was deleted (redrawn on a tap through
 * WidgetUpdateWork), shows the empty layout; its tap opens the preset picker (WidgetUseSetActivity),
 * which lists the user's presets, and the one picked there is drawn in it; a text widget shows its
 * text, in its font, over the bundled default background.
 */
@RunWith(RobolectricTestRunner::class)
class MWWidgetProviderTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val manager get() = AppWidgetManager.getInstance(context)
    private val db get() = DBDataManager.getDatabase(context)

    @Before
    fun setUp() = WidgetHost.setUp(context)

    @After
    fun tearDown() = WidgetHost.tearDown()

    private fun savedCalendar(): WidgetData {
        val preset = WidgetData()
        preset.contentType = WidgetType.Calendar
        preset.widgetType = WidgetStyle.Calendar_Time_Default
        preset.timestamp = db.saveUnique(preset)
        return preset
    }

    /** The hint of the empty layout, once the widget shows it. */
    private fun emptyHint(id: Int): String? =
        shadowOf(manager).getViewFor(id)?.findViewById<View>(R.id.mw_widget_empty)
            ?.let { (it as android.view.ViewGroup).getChildAt(0) as TextView }?.text?.toString()

    @Test
    fun aPresetPlacedAtEachSizeIsBoundToTheNewWidgetAndDrawnInIt() {
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        for (size in WidgetSize.values()) {
            val preset = savedCalendar()
            val provider = WidgetHelper.getProviderClass(size)
            assertTrue("$size", WidgetHelper.requestPinWidget(context, preset, size, provider))
            shadowOf(Looper.getMainLooper()).idle()
            val ids = manager.getAppWidgetIds(ComponentName(context, provider))
            assertEquals("$size", 1, ids.size)
            val id = ids[0]
            // the launcher's answer carries no id (the callback is immutable): MWReceiver finds it
            idleUntil { db.useSettingDao.findSlotById(id) != null }
            val slot = db.useSettingDao.findSlotById(id)
            assertEquals(preset.timestamp, slot.presetId)
            assertEquals(size, slot.widgetSize)
            // and tells the user the widget was added
            idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(context.getString(R.string.mw_add_successful), ShadowToast.getTextOfLatestToast())
            ShadowToast.reset()
            // the provider draws the preset: the calendar's clock, and the widget remembers what it shows
            idleUntil { manager.getAppWidgetOptions(id).getString("widget_ids") != null }
            assertEquals("$id,${preset.timestamp}", manager.getAppWidgetOptions(id).getString("widget_ids"))
            assertTrue("$size", shadowOf(manager).getViewFor(id).findViewById<View>(R.id.mw_time) is TextClock)
        }
    }

    @Test
    fun aWidgetWithoutAPresetShowsTheEmptyLayout() {
        // a widget the host placed that no preset was ever bound to (an unknown widget id)
        val id = shadowOf(manager).createWidget(MWWidget4x4Provider::class.java, R.layout.mw_widget_layout_container)
        idleUntil { emptyHint(id) != null }
        assertEquals(context.getString(R.string.mw_widget_empty_hint), emptyHint(id))
    }

    @Test
    fun aTapOnAWidgetWhosePresetWasDeletedLeavesItEmpty() {
        val id = shadowOf(manager).createWidget(MWWidget4x2Provider::class.java, R.layout.mw_widget_layout_container)
        val preset = savedCalendar()
        val slot = WidgetSlot()
        slot.widgetId = id.toLong()
        slot.presetId = preset.timestamp
        slot.widgetSize = WidgetSize.SIZE_4X2
        slot.widgetType = WidgetType.Calendar
        db.useSettingDao.insertSlot(slot)
        db.widgetPresetDao.deleteList(arrayListOf(preset))
        context.sendBroadcast(Intent(context, MWWidget4x2Provider::class.java)
            .setAction("android.my_appwidget.action.APPWIDGET_KNOCK")
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
            .putExtra("knockWidget", true))
        // the tap is handed to WidgetUpdateWork, which finds no preset to draw
        idleUntil { WorkManager.getInstance(context).getWorkInfosByTag(WidgetUpdateWork::class.java.name).get()
            .any { it.state == androidx.work.WorkInfo.State.SUCCEEDED } }
        idleUntil { emptyHint(id) != null }
        assertEquals(context.getString(R.string.mw_widget_empty_hint), emptyHint(id))
    }

    @Test
    fun aTapOnADrawnWidgetOpensItsPresetInTheApp() {
        // a calendar (its layouts carry the tap's root)
        val id = shadowOf(manager).createWidget(MWWidget2x2Provider::class.java, R.layout.mw_widget_layout_container)
        val preset = savedCalendar()
        val slot = WidgetSlot()
        slot.widgetId = id.toLong()
        slot.presetId = preset.timestamp
        slot.widgetSize = WidgetSize.SIZE_2X2
        slot.widgetType = WidgetType.Calendar
        db.useSettingDao.insertSlot(slot)
        // as after the preset is saved in the editor
        WidgetHelper.sendResetBroadcast(context, preset.timestamp)
        idleUntil { manager.getAppWidgetOptions(id).getString("widget_ids") != null }

        shadowOf(manager).getViewFor(id).findViewById<View>(R.id.mw_layout_root).performClick()
        val open = shadowOf(context).nextStartedActivity
        assertEquals("jump_to_use_set_page", open.getStringExtra("extra_jump_to"))
        assertEquals(preset.timestamp, open.getLongExtra("extra_params", 0))
        assertEquals(id, open.getIntExtra("widget_id", -1))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTextWidgetInABuiltInFontShowsItsTextOverTheDefaultBackground() {
        // a new text preset: the default background (the bundled bg/default.png) and a font loaded from its file
        val preset = WidgetData()
        preset.contentType = WidgetType.Text
        preset.widgetType = WidgetStyle.Text_1
        preset.packageName = "Anton-Regular"
        preset.title = "Hello"
        val id = WidgetHost.place(context, preset, WidgetSize.SIZE_2X2)
        WidgetHelper.updateWidget(context, manager, id, WidgetSize.SIZE_2X2, Bundle())
        fun picture(view: Int) = ((shadowOf(manager).getViewFor(id)?.findViewById<View>(view) as? ImageView)?.drawable as? BitmapDrawable)?.bitmap
        // both pictures from one view: a later update can replace it while this test looks
        var textPicture: Bitmap? = null
        var bgPicture: Bitmap? = null
        idleUntil {
            textPicture = picture(R.id.mw_placeholder)
            bgPicture = picture(R.id.mw_item_bg)
            textPicture != null && bgPicture != null
        }
        // the text, drawn in white into the widget's picture
        val text = textPicture!!
        assertTrue((0 until text.width).any { x -> (0 until text.height).any { y -> text.getPixel(x, y) == Color.WHITE } })
        // over the default background
        val bg = bgPicture!!
        assertEquals(0xFF4A5A7A.toInt(), bg.getPixel(bg.width / 2, bg.height / 2))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTapOnAnEmptyWidgetListsTheUsersPresetsAndDrawsThePickedOne() {
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)
        // a new user's presets, saved in the editor: a clock, a text and a calendar, on a photo
        val photo = File(context.cacheDir, "bg.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val presets = listOf(WidgetStyle.Clock_8, WidgetStyle.Text_1, WidgetStyle.Calendar_Time_Default).map { style ->
            widgetData(style) { it.text = "Hello bars"; it.bgImage = photo.path }.also { it.timestamp = db.widgetPresetDao.insert(it) }
        }
        for (size in WidgetSize.values()) for (preset in presets) {
            @Suppress("UNCHECKED_CAST")
            val id = shadowOf(manager).createWidget(WidgetHelper.getProviderClass(size) as Class<out AppWidgetProvider>, R.layout.mw_widget_layout_container)
            idleUntil { emptyHint(id) != null }
            shadowOf(manager).getViewFor(id).findViewById<View>(R.id.mw_widget_empty).performClick()
            // the splash screen hands the extras on to the preset picker, which lists every preset
            val picker = Robolectric.buildActivity(WidgetUseSetActivity::class.java, Intent(context, WidgetUseSetActivity::class.java)
                .putExtras(shadowOf(context).nextStartedActivity.extras!!)).setup().get()
            val list = picker.findViewById<RecyclerView>(R.id.useset_recyclerview)
            idleUntil { list.adapter!!.itemCount == presets.size }
            val i = (list.adapter as WidgetUseSetActivity.UseAdapter).widgets.indexOfFirst { it!!.timestamp == preset.timestamp }
            list.scrollToPosition(i)
            idleUntil { list.findViewHolderForAdapterPosition(i) != null }
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            // the widget draws the preset over its background (the background may show before the text's picture)
            fun drawn(view: Int) = shadowOf(manager).getViewFor(id).findViewById<ImageView>(view)?.drawable != null
            idleUntil { db.useSettingDao.findSlotById(id)?.presetId == preset.timestamp && emptyHint(id) == null &&
                drawn(R.id.mw_item_bg) && (preset.contentType != WidgetType.Text || drawn(R.id.mw_placeholder)) }
            if (preset.contentType == WidgetType.Text) {
                val text = shadowOf(manager).getViewFor(id).findViewById<ImageView>(R.id.mw_placeholder).drawable as BitmapDrawable
                assertTrue("$size", text.bitmap.let { b -> (0 until b.width).any { x -> (0 until b.height).any { y -> b.getPixel(x, y) == Color.WHITE } } })
            }
        }
    }
}
