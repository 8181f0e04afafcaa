/*
 * Robolectric test that renders a gif template in its preview and as a placed home widget, and
 * waits until decoded frames show in both. A template asking for three frames is turned into
 * WidgetData by the Gif_Default renderer. Its 2x2 preview is hosted in an activity, then the same
 * data is placed and updated through WidgetHelper. WidgetHost.setUp and tearDown run around each
 * test.
 */
package app.widget.gif

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.loader.gifFile
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.net.LocalServer
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.provider.WidgetHost
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import widget3.WidgetHelper
import widget3.WidgetSize
import java.time.Duration
import java.util.Date

/**
 * The gif kind: a gif template becomes WidgetData, its preview's flipper shows the decoded frames
 * (GIF loader -> the widget's frame cache) and the placed home widget gets a frame per picked index.
 */
@RunWith(RobolectricTestRunner::class)
class GifWidgetTest {

    /**
     * A getter, so each use fetches the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = WidgetHost.setUp(context)

    @After
    fun tearDown() = WidgetHost.tearDown()

    /**
     * Counts visible ImageViews holding a bitmap anywhere under the view. An invisible or gone
     * view hides its whole subtree, so only what is actually on show is counted.
     */
    private fun bitmaps(view: View?): Int = when {
        view == null || view.visibility != View.VISIBLE -> 0
        view is ImageView && (view.drawable as? BitmapDrawable)?.bitmap != null -> 1
        view is ViewGroup -> (0 until view.childCount).sumOf { bitmaps(view.getChildAt(it)) }
        else -> 0
    }

    @Test
    fun gifRendersItsFramesInPreviewAndHomeWidget() {
        val template = TemplatesResponse.Template()
        template.id = 762L
        template.widgetStyle = WidgetStyle.Gif_Default
        template.bgImage = gifFile()
        template.optional = TemplatesResponse.Template.Optional().apply { gifFrameCount = 3 }
        template.createTime = Date()
        template.updateTime = Date()
        val renderer = TemplateRegistry.getInstance().find(WidgetStyle.Gif_Default)
        // convertTemplate makes the WidgetData and toRenderData prepares it for drawing. The !!
        // fails the test if that gives null.
        val data = renderer.toRenderData(renderer.convertTemplate(template))!!

        // the preview as the lists show it: the flipper binds a frame once the loader has cached it
        val preview = renderer.createWidget(data).createView2x2(context, FrameLayout(context))
        // The preview becomes an activity's content, so it is attached to a window.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(preview)
        LocalServer.idleUntil {
            // Each round advances the main looper by 200 ms, so posted binding work runs before
            // the bitmaps are counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            bitmaps(preview) > 0
        }

        // the placed home widget (its slot names the data, as MWReceiver keeps it)
        val manager = AppWidgetManager.getInstance(context)
        // Recreating the views on every update makes getViewFor reflect only the latest update.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)
        val appWidgetId = WidgetHost.place(context, data, WidgetSize.SIZE_2X2)
        WidgetHelper.updateWidget(context, manager, appWidgetId, WidgetSize.SIZE_2X2, Bundle())
        // its flipper gets one item per picked frame (0, 1, 2), each showing its frame once decoded
        LocalServer.idleUntil {
            // The flipper must hold three children, one per picked frame index 0 to 2, matching
            // gifFrameCount = 3, and each must show a bitmap.
            val flipper = shadowOf(manager).getViewFor(appWidgetId)?.findViewById<ViewGroup>(R.id.mw_bgs)
            flipper != null && flipper.childCount == 3 &&
                (0 until 3).all { ((flipper.getChildAt(it) as ImageView).drawable as? BitmapDrawable)?.bitmap != null }
        }
    }
}
