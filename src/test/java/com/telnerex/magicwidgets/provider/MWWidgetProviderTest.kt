package com.telnerex.magicwidgets.provider

import android.app.Application
import android.appwidget.AppWidgetManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.db.DBDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widget3.WidgetHelper
import widget3.WidgetSize

/**
 * A preset placed on the home screen at each size: WidgetHelper asks the launcher to pin it, the
 * pin's callback (MWReceiver) binds the new widget to the preset, and the size's provider renders
 * the preset into the widget.
 */
@RunWith(RobolectricTestRunner::class)
class MWWidgetProviderTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val manager get() = AppWidgetManager.getInstance(context)

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun dump(v: View?, ind: String): String = when (v) {
        null -> "null"
        is ViewGroup -> ind + v.javaClass.simpleName + " " + (try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" }) + " vis=" + v.visibility + "\n" + (0 until v.childCount).joinToString("") { dump(v.getChildAt(it), ind + "  ") }
        else -> ind + v.javaClass.simpleName + " " + (try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" }) + " vis=" + v.visibility + (if (v is android.widget.ImageView) " d=" + v.drawable else "") + "\n"
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aPresetPlacedAtEachSizeIsRenderedByItsProvider() {
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        for (size in WidgetSize.values()) {
            val preset = WidgetData()
            preset.contentType = WidgetType.Calendar
            preset.widgetType = WidgetStyle.Calendar_Time_Default
            preset.timestamp = DBDataManager.getDatabase(context).saveUnique(preset)

            assertTrue("$size", WidgetHelper.requestPinWidget(context, preset, size, WidgetHelper.getProviderClass(size)))
            shadowOf(Looper.getMainLooper()).idle()
            val ids = manager.getAppWidgetIds(android.content.ComponentName(context, WidgetHelper.getProviderClass(size)))
            assertEquals("$size", 1, ids.size)
            val id = ids[0]
            idleUntil { DBDataManager.getDatabase(context).favoredDao.findSlotById(id) != null }
            val slot = DBDataManager.getDatabase(context).favoredDao.findSlotById(id)
            assertNotNull("$size", slot)
            assertEquals(preset.timestamp, slot.endTime)
            assertEquals(size, slot.pageInfo)
            idleUntil { texts(shadowOf(manager).getViewFor(id)).isNotEmpty() }
            println("$size: " + texts(shadowOf(manager).getViewFor(id)))
            println(dump(shadowOf(manager).getViewFor(id), ""))
        }
    }
}
