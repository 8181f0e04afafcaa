/*
 * Converts Muyu widget data between its stored form (WidgetState), an intermediate WidgetData and
 * a live MuyuWidget. toRenderData feeds buildRenderer, while buildRendererFromData goes straight
 * from state to widget. The two paths map the same state fields to the same widget settings. A
 * background path wins over a background color in both paths. An empty title or key falls back to
 * the default knock text.
 */
package app.zenbevan

import android.text.TextUtils
import app.base.WidgetApplication
import gradient.GradientSpec
import gradient.PaletteRegistry
import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetRenderer
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import java.util.Random

class MuyuTemplateConverter : WidgetRenderer() {

    val random = Random()
    val styles = arrayOf(WidgetStyle.Muyu_1, WidgetStyle.Muyu_2, WidgetStyle.Muyu_3)
    override fun getWidgetStyle(): WidgetStyle {
        // Picks one of the three Muyu styles uniformly on each call, so repeated calls can return
        // different styles.
        return styles[random.nextInt(styles.size)]
    }


    override fun defaultFontColor(style: WidgetStyle?): GradientSpec {
        // A null style falls back to palette id 0.
        return PaletteRegistry.getInstance().getById(style?.colorId ?: 0)
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.Muyu
    }

    override fun findBgInfo(style: WidgetStyle?): BgInfo? {
        // A null style falls back to palette id 2 for the background color.
        return BgInfo.createColorBg(PaletteRegistry.getInstance().getById(style?.bgColorId ?: 2))
    }

    override fun convertTemplate(template: TemplatesResponse.Template): WidgetState {
        return super.convertTemplate(template)
    }

    /**
     * The data field widgetType becomes the size type, style sets the text colors and packageName
     * names the typeface.
     */
    override fun buildRenderer(data: WidgetData): BaseWidget? {
        var muyuWidget = MuyuWidget()
        muyuWidget.sizeType = data.widgetType
        muyuWidget.setTextColorAll(data.style)
        muyuWidget.setTypefaceByName(data.packageName)
        // The !! is only reached when isEmpty is false, which means the title is non-null.
        muyuWidget.text = if (TextUtils.isEmpty(data.title)) WidgetApplication.instance.getString(R.string.mw_widget_muyu_knock_text_default) else data.title!!
        muyuWidget.setBgs(data.bgInfos)
        muyuWidget.timestamp = data.timestamp
        return muyuWidget
    }

    /**
     * Field mapping: template goes to widgetType, widgetType to contentType, category to style,
     * fontName to packageName, vip to finished and key to title. A null state yields an empty
     * WidgetData, not null.
     */
    override fun toRenderData(state: WidgetState?): WidgetData? {
        return if (state != null) {
            WidgetData().apply {
                widgetType = state.template
                contentType = state.widgetType
                // The list always has one element. It is an image background when bgPath is
                // non-empty, otherwise a color background from bgColor.
                bgInfos = if (TextUtils.isEmpty(state.bgPath)) listOf(BgInfo.createColorBg(state.bgColor)) else listOf(BgInfo.createImageBg(state.bgPath))
                style = state.category
                packageName = state.fontName
                finished = state.vip
                title = state.key
            }
        } else WidgetData()
    }

    /**
     * Unlike toRenderData, a null state here returns null.
     */
    override fun buildRendererFromData(state: WidgetState?): BaseWidget? {
        return if (state != null) {
            MuyuWidget().apply {
                sizeType = state.template
                setTypefaceByName(state.fontName)
                setTextColorAll(state.category)
                text = if (TextUtils.isEmpty(state.key)) WidgetApplication.instance.getString(R.string.mw_widget_muyu_knock_text_default) else state.key!!
                setBgs(if (TextUtils.isEmpty(state.bgPath)) listOf(BgInfo.createColorBg(state.bgColor)) else listOf(BgInfo.createImageBg(state.bgPath)))
            }
        } else null
    }

}
