/*
 * Supplies a constellation-themed widget: it picks a random constellation style and a random
 * constellation category, and turns templates, saved state or render data into a
 * ConstellationWidget. The category index in WidgetExtra.constellationCategory links the steps:
 * createExtra sets it, convertTemplate uses it to choose the background path from
 * ConstellationConfig.names, and both builders copy it into the widget's styleIndex. The two
 * builders differ in source: one reads WidgetData with its timestamp and frame packages, the other
 * reads WidgetState and builds a single image background from its bgPath.
 */
package app.constellation2

import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetRenderer
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import gradient.GradientSpec
import gradient.PaletteRegistry
import java.util.Random
import app.util.ListUtils

class ConstellationWidgetProvider : WidgetRenderer() {
    val random = Random()
    /**
     * Six styles; getWidgetStyle picks one uniformly, e.g. nextInt(6) returning 4 gives
     * Constellation_Emotion.
     */
    val constellations =
        arrayOf(
            WidgetStyle.Constellation_Profession,
            WidgetStyle.Constellation_Life,
            WidgetStyle.Constellation_Health,
            WidgetStyle.Constellation_Travel,
            WidgetStyle.Constellation_Emotion,
            WidgetStyle.Constellation_Fortune
        )


    override fun getWidgetStyle(): WidgetStyle =
        constellations[random.nextInt(constellations.size)]


    override fun createExtra(): WidgetExtra {
        val extra = WidgetExtra()
        val rand = Random()
        // Index in 0 until the number of ConstellationType values; ConstellationConfig.names must
        // have at least that many entries, or convertTemplate throws when indexing it.
        extra.constellationCategory =
            rand.nextInt(ConstellationConfig.ConstellationType.values().size)

        return extra
    }


    override fun defaultFontColor(style: WidgetStyle?): GradientSpec {
        val palette = if (style != null) {
            PaletteRegistry.getInstance()
                .getById(style.category)
        } else {
            null
        }
        // Falls back to white when style is null or the registry has no palette for its category.
        return palette ?: GradientSpec.WHITE
    }

    override fun convertTemplate(template: TemplatesResponse.Template): WidgetState {
        val state = super.convertTemplate(template)
        state.extra?.let {
            val bgs = ConstellationConfig.names
            state.bgPath = bgs[it.constellationCategory]
        }

        return state
    }


    override fun buildRenderer(data: WidgetData): BaseWidget {
        val widget = ConstellationWidget()
        widget.sizeType = data.widgetType
        widget.timestamp = data.timestamp
        widget.setBgs(data.bgInfos)
        widget.setTextColorAll(data.style)
        widget.setTypefaceByName(data.packageName)
        widget.putFlipInterval(-1)
        widget.setFramePackages(data.photoFramePackages)
        data.extra?.let {
            widget.styleIndex = it.constellationCategory
        }
        return widget
    }

    override fun toRenderData(widgetState: WidgetState?): WidgetData? {
        return widgetState?.let {
            // Throws if the parent returns null for a non-null state; a missing extra is replaced
            // by an empty WidgetExtra so the result always carries one.
            val data = super.toRenderData(it)!!
            data.extra = it.extra ?: WidgetExtra()
            data
        }
    }

    override fun buildRendererFromData(widgetState: WidgetState?): BaseWidget {
        val widget = ConstellationWidget()
        widgetState?.let {
            widget.sizeType = it.template
            widget.setTextColorAll(it.category)
            widget.setTypefaceByName(it.fontName)
            widget.setBgs(ListUtils.asList(BgInfo.createImageDefaultBg(it.bgPath)))
            widget.putFlipInterval(-1)
            it.extra?.let { ex -> widget.styleIndex = ex.constellationCategory }
        }
        return widget
    }

    override fun getWidgetType(): WidgetType =
        WidgetType.Constellation

}
