/*
 * Builds widgets the way the program does, for the tests. A bare template for a style goes through
 * its renderer's convertTemplate and toRenderData to become WidgetData, which widgetView hands
 * back to the same renderer for a 4x2 preview. The other helpers supply a real animated GIF file
 * and the texts a view tree shows.
 */
package app.loader

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import java.awt.image.BufferedImage
import java.io.File
import java.util.Date
import javax.imageio.IIOImage
import javax.imageio.ImageIO

/** The widget of the style as the program makes it of a template (convertTemplate, toRenderData). */
fun widgetData(style: WidgetStyle, template: (TemplatesResponse.Template) -> Unit = {}): WidgetData {
    val renderer = TemplateRegistry.getInstance().find(style)
    // The id is 900 plus the style's ordinal, so templates of different styles never share an id.
    val t = TemplatesResponse.Template().apply { id = 900L + style.ordinal; widgetStyle = style; createTime = Date(); updateTime = Date() }
    // The caller's lambda runs through also after these defaults, so it can overwrite them before
    // conversion; the !! fails the test if no render data comes back.
    return renderer.toRenderData(renderer.convertTemplate(t.also(template)))!!
}

/** A home-screen widget of the style as the program builds it from a template (its preview view). */
fun widgetView(style: WidgetStyle, edit: (WidgetData) -> Unit = {}): View {
    val context = ApplicationProvider.getApplicationContext<Context>()
    return TemplateRegistry.getInstance().find(style).createWidget(widgetData(style).also(edit)).createView4x2(context, FrameLayout(context))
}

/** A 3-frame GIF in the cache, as the store downloads it or the media picker gives it. */
fun gifFile(): String {
    val file = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "frames.gif")
    // Takes the first GIF writer ImageIO offers; next() throws if there is none.
    val writer = ImageIO.getImageWritersByFormatName("gif").next()
    ImageIO.createImageOutputStream(file).use { out ->
        writer.output = out
        // In a write sequence each writeToSequence call adds one frame, so the three colours give
        // a 3-frame image; endWriteSequence completes the file before use closes the stream.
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

/** The texts of the view and of the views in it. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
