package app.widget.gif

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.model.WidgetSlot
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.net.LocalServer
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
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
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.Date
import javax.imageio.IIOImage
import javax.imageio.ImageIO

/**
 * The gif kind: a gif template becomes WidgetData, its preview's flipper shows the decoded frames
 * (GIF loader -> the widget's frame cache) and the placed home widget gets a frame per picked index.
 */
@RunWith(RobolectricTestRunner::class)
class GifWidgetTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = WidgetHost.setUp(context)

    @After
    fun tearDown() = WidgetHost.tearDown()

    /** A 3-frame GIF, as the store downloads it. */
    private fun gif(): String {
        val file = File(context.cacheDir, "kind.gif")
        val writer = ImageIO.getImageWritersByFormatName("gif").next()
        ImageIO.createImageOutputStream(file).use { out ->
            writer.output = out
            writer.prepareWriteSequence(null)
            for (rgb in intArrayOf(0xCC3366, 0x33CC66, 0x3366CC)) {
                val image = BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB)
                for (x in 0 until 40) for (y in 0 until 40) image.setRGB(x, y, rgb)
                writer.writeToSequence(IIOImage(image, null, null), null)
            }
            writer.endWriteSequence()
        }
        return file.path
    }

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
        template.bgImage = gif()
        template.optional = TemplatesResponse.Template.Optional().apply { gifFrameCount = 3 }
        template.createTime = Date()
        template.updateTime = Date()
        val renderer = TemplateRegistry.getInstance().find(WidgetStyle.Gif_Default)
        val data = renderer.toRenderData(renderer.convertTemplate(template))!!

        // the preview as the lists show it: the flipper binds a frame once the loader has cached it
        val preview = renderer.createWidget(data).createView2x2(context, FrameLayout(context))
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(preview)
        LocalServer.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            bitmaps(preview) > 0
        }

        // the placed home widget (its slot names the data, as MWReceiver keeps it)
        val manager = AppWidgetManager.getInstance(context)
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)
        @Suppress("UNCHECKED_CAST")
        val provider = WidgetHelper.getProviderClass(WidgetSize.SIZE_2X2) as Class<out AppWidgetProvider>
        val appWidgetId = shadowOf(manager).createWidget(provider, R.layout.mw_widget_layout_container)
        val db = DBDataManager.getDatabase(context)
        db.favoredDao.insertWord(WidgetSlot().apply {
            startTime = appWidgetId.toLong()
            endTime = db.scheduleDao.insert(data)
            pageInfo = WidgetSize.SIZE_2X2
            widgetType = data.contentType
        })
        WidgetHelper.updateWidget(context, manager, appWidgetId, WidgetSize.SIZE_2X2, Bundle())
        // its flipper gets one item per picked frame (0, 1, 2), each showing its frame once decoded
        LocalServer.idleUntil {
            val flipper = shadowOf(manager).getViewFor(appWidgetId)?.findViewById<ViewGroup>(R.id.mw_bgs)
            flipper != null && flipper.childCount == 3 &&
                (0 until 3).all { ((flipper.getChildAt(it) as ImageView).drawable as? BitmapDrawable)?.bitmap != null }
        }
    }
}
