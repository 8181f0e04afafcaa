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
import java.util.Date

/** A home-screen widget of the style as the program builds it from a template (its preview view). */
fun widgetView(style: WidgetStyle, edit: (WidgetData) -> Unit = {}): View {
    val context = ApplicationProvider.getApplicationContext<Context>()
    val renderer = TemplateRegistry.getInstance().find(style)
    val template = TemplatesResponse.Template().apply { id = 900L + style.ordinal; widgetStyle = style; createTime = Date(); updateTime = Date() }
    val data = renderer.toRenderData(renderer.convertTemplate(template))!!.also(edit)
    return renderer.createWidget(data).createView4x2(context, FrameLayout(context))
}

/** The texts of the view and of the views in it. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
