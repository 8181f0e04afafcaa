/*
 * Renders each widget kind twice, as a preview view and as a placed home-screen widget, and checks
 * that each shows something. dataOf gives a style's WidgetData a text and a picture or colour
 * background, and the renderer makes the preview. WidgetHost.place then saves the widget to a
 * slot, and an update call pushes RemoteViews that Robolectric's AppWidgetManager shadow turns
 * into a view. WidgetHost is set up before and torn down after each test, and shown defines "shows
 * something" as visible texts plus drawn bitmaps.
 */
package app.model2

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.loader.widgetData
import app.model.WidgetData
import app.net.LocalServer
import app.widget.suit3.BaseWidgetProvider
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView
import com.telnerex.magicwidgets.provider.WidgetHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import widget3.SuitProviderRouter
import widget3.WidgetHelper
import widget3.WidgetSize
import java.io.File

/**
 * Each widget kind goes the program's way through TemplateRegistry's type switch: a template of
 * one of its styles becomes WidgetData (convertTemplate, toRenderData), its renderer draws the
 * preview view, and the placed home-screen widget (WidgetHelper.updateWidget from the saved
 * slot and data) gets RemoteViews that apply and show the widget's content.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetKindsRenderTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = WidgetHost.setUp(context)

    @After
    fun tearDown() = WidgetHost.tearDown()

    /** What a view shows: its visible texts, and a mark for each picture drawn into it. */
    private fun shown(view: View?, out: MutableList<String> = ArrayList()): List<String> {
        // A gone or invisible view is skipped together with all its children, so content hidden by
        // visibility does not count as shown.
        if (view == null || view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is CropPartWithUserEditView && view.srcBitmap != null) out.add("<bitmap>")
        // An ImageView counts only when it holds a bitmap drawable of nonzero width; a colour or
        // other drawable is not taken for a picture.
        if (view is ImageView && (view.drawable as? BitmapDrawable)?.bitmap?.let { it.width > 0 } == true) out.add("<bitmap>")
        if (view is ViewGroup) for (i in 0 until view.childCount) shown(view.getChildAt(i), out)
        return out
    }

    private fun picture(): String {
        val file = File(context.cacheDir, "kind.png")
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        // A solid opaque fill gives a valid 40×40 PNG to serve as the background image.
        bitmap.eraseColor(0xFF3366CC.toInt())
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    private fun dataOf(style: WidgetStyle): WidgetData {
        // A style the registry cannot find fails here with the style named in the message, rather
        // than later inside widgetData.
        assertNotNull("$style", TemplateRegistry.getInstance().find(style))
        return widgetData(style) {
            it.text = "kind $style"
            // the shortcut widget draws a colour background only
            if (style.name.startsWith("Shortcut_")) it.bgColor = gradient.PaletteRegistry.getInstance().getById(36) else it.bgImage = picture()
        }
    }

    /** The placed widget as the home screen shows it, once it shows something other than the empty layout. */
    private fun homeWidget(appWidgetId: Int, what: String): View {
        var home: View? = null
        // The view is fetched anew each round because every update recreates it; the wait ends
        // when the empty layout is gone and something shows, or fails at idleUntil's 60 s limit.
        LocalServer.idleUntil {
            home = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId)
            home?.findViewById<View>(R.id.mw_widget_empty) == null && shown(home).isNotEmpty()
        }
        // Checked again after the wait so that a failure names the kind and which of the two
        // conditions did not hold.
        assertNull("$what home widget left empty", home!!.findViewById<View>(R.id.mw_widget_empty))
        assertTrue("$what home widget shows nothing", shown(home).isNotEmpty())
        return home!!
    }

    /** The fixed suits (their elements, app.widget.suit*) through the suits' update route. */
    @Test
    fun eachFixedSuitRendersItsPreviewAndItsHomeWidget() {
        // Each update builds a new view from the RemoteViews instead of reapplying onto the old
        // one, so the fetched view reflects only the latest update.
        shadowOf(AppWidgetManager.getInstance(context)).setAlwaysRecreateViewsDuringUpdate(true)
        for (style in WidgetStyle.values().filter { it.name.startsWith("SUIT_FIXED_") }) {
            val data = dataOf(style)
            // the suit lists' preview (BaseWidgetProvider.WidgetFactory): the provider with its style
            val suit = TemplateRegistry.getInstance().find(style).createWidget(data) as BaseWidgetProvider
            suit.setSizeType(style)
            assertTrue("$style preview", shown(suit.createView(context, FrameLayout(context), false)).isNotEmpty())
            val appWidgetId = WidgetHost.place(context, data, WidgetSize.SIZE_4X2)
            // Fixed suits update through SuitProviderRouter's route for the data's contentType
            // instead of WidgetHelper.updateWidget; the !! fails if the conversion left
            // contentType unset.
            SuitProviderRouter.Route(context, data.contentType!!).onWidgetUpdate(AppWidgetManager.getInstance(context), appWidgetId, Bundle())
            homeWidget(appWidgetId, "$style")
        }
    }

    @Test
    fun eachKindRendersItsPreviewAndItsHomeWidget() {
        val manager = AppWidgetManager.getInstance(context)
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)
        val kinds = listOf(
            WidgetStyle.Clock_8 to WidgetSize.SIZE_2X2,
            WidgetStyle.Clock_dynamic_1 to WidgetSize.SIZE_4X4, // gradient clock
            WidgetStyle.Calendar_Time_6 to WidgetSize.SIZE_4X2,
            WidgetStyle.Image_Default to WidgetSize.SIZE_2X2,
            WidgetStyle.PhotoFrame_Default to WidgetSize.SIZE_4X4,
            WidgetStyle.Pixel_One to WidgetSize.SIZE_4X2,
            WidgetStyle.Lover_Avatar_Heart to WidgetSize.SIZE_2X2,
            WidgetStyle.Panel_Three to WidgetSize.SIZE_4X2,
            WidgetStyle.Timer_Time_TopLeft to WidgetSize.SIZE_2X2,
            WidgetStyle.Text_1 to WidgetSize.SIZE_4X2,
            WidgetStyle.Shortcut_One to WidgetSize.SIZE_2X2,
            WidgetStyle.Combination_Step_1 to WidgetSize.SIZE_4X2, // the step count
        )
        for ((style, size) in kinds) {
            val data = dataOf(style)
            val widget = TemplateRegistry.getInstance().find(style).createWidget(data)
            // The preview size follows the pair's WidgetSize, and every size other than 2X2 and
            // 4X2 falls to createView4x4.
            val preview = when (size) {
                WidgetSize.SIZE_2X2 -> widget.createView2x2(context, FrameLayout(context))
                WidgetSize.SIZE_4X2 -> widget.createView4x2(context, FrameLayout(context))
                else -> widget.createView4x4(context, FrameLayout(context))
            }
            // shown as the lists and the editor show it; pictures come in from the loader threads
            Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(preview)
            // Lets posted main-thread work run before the first draw.
            shadowOf(Looper.getMainLooper()).idle()
            val canvas = android.graphics.Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
            // Each round draws the preview into an offscreen 400×400 bitmap and checks it again,
            // since pictures from loader threads can arrive after the idle above.
            LocalServer.idleUntil { preview!!.draw(canvas); shown(preview).isNotEmpty() }
            assertTrue("$style preview", shown(preview).isNotEmpty())
            // the text and the timer show the template's text (and the timer its count)
            if (style == WidgetStyle.Text_1 || style == WidgetStyle.Timer_Time_TopLeft) {
                assertEquals("kind $style", preview!!.findViewById<TextView>(R.id.mw_text).text.toString())
            }
            // The timer must also fill its count text, whatever value it shows.
            if (style == WidgetStyle.Timer_Time_TopLeft) assertTrue(preview!!.findViewById<TextView>(R.id.mw_count_time).text.isNotBlank())

            val appWidgetId = WidgetHost.place(context, data, size)
            // The other kinds update through WidgetHelper.updateWidget with the placed size, the
            // same size the preview used.
            WidgetHelper.updateWidget(context, manager, appWidgetId, size, Bundle())
            homeWidget(appWidgetId, "$style")
        }
    }
}
