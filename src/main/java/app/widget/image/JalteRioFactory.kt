/*
 * Serves as the renderer for the Astronomy type and the Astronomy_One style, producing
 * DrinkBgWidget instances. It has two build paths, one from stored WidgetData and one from a
 * template; each sets the size, text colors, typeface, date, backgrounds and flip interval.
 * toRenderData converts a template into data holding a single default background from its bgImage,
 * which DrinkBgWidget.setBgs later swaps for today's image.
 */
package app.widget.image

import app.model.WidgetData
import app.model.WidgetState as WidgetTemplate
import app.model2.BaseWidget
import app.model2.WidgetRenderer
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.util.ListUtils
import com.telnerex.magicwidgets.db.entity.BgInfo

/**
 * Builds [DrinkBgWidget] instances for the astronomy widget type.
 */
class JalteRioFactory : WidgetRenderer() {

    override fun getWidgetType(): WidgetType {
        return WidgetType.Astronomy
    }

    override fun getWidgetStyle(): WidgetStyle {
        return WidgetStyle.Astronomy_One
    }

    override fun buildRenderer(data: WidgetData): BaseWidget {
        val widget = DrinkBgWidget()
        widget.sizeType = data.widgetType
        widget.timestamp = data.timestamp
        // Any default entries here are replaced inside DrinkBgWidget.setBgs with the loader's
        // image for today.
        widget.setBgs(data.bgInfos)
        widget.setTextColorAll(data.style)
        widget.setTypefaceByName(data.packageName)
        widget.updateDate(data.title)
        widget.putFlipInterval(-1)
        return widget
    }

    override fun toRenderData(data: WidgetTemplate?): WidgetData? {
        // A null template returns null at once, before the superclass conversion runs.
        val widgetData = super.toRenderData(data ?: return null)
        val bgInfo = BgInfo.createImageDefaultBg(data.bgImage)
        // Discards whatever backgrounds the superclass produced and keeps only this one default
        // entry.
        widgetData.bgInfos = ListUtils.listOf(*arrayOf(bgInfo))
        return widgetData
    }

    override fun buildRendererFromData(data: WidgetTemplate?): BaseWidget {
        // A null template yields a bare DrinkBgWidget with no size, colors, font, date or
        // backgrounds applied.
        if (data == null) return DrinkBgWidget()
        val widget = DrinkBgWidget()
        widget.sizeType = data.template
        widget.setTextColorAll(data.category)
        widget.setTypefaceByName(data.fontName)
        widget.updateDate(data.key)
        widget.setBgs(ListUtils.listOf(*arrayOf(BgInfo.createImageDefaultBg(data.bgImage))))
        widget.putFlipInterval(-1)
        return widget
    }
}
