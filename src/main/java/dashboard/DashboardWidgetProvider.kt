/*
 * Supplies the Dashboard widget family: it turns stored template or state data into render data
 * and into `DashboardWidget` renderers, and picks per-style colors and backgrounds. Background and
 * font colors come from `PaletteRegistry` by the style's color ids. A style whose `bgColorId` is
 * zero or negative gets no background. `Dashboard_Five` is the one style that uses a bundled image
 * background, and it can take a user image.
 */
package dashboard

import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetRenderer
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.zenbevan.MuyuTemplateConverter
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import gradient.GradientSpec
import gradient.PaletteRegistry
import java.util.Random
import app.util.ListUtils

class DashboardWidgetProvider : WidgetRenderer() {

    private val random = Random()
    /**
     * The candidate styles for `getWidgetStyle`, which picks one of these six at random.
     */
    private val styles = arrayOf(
        WidgetStyle.Dashboard_One,
        WidgetStyle.Dashboard_Two,
        WidgetStyle.Dashboard_Three,
        WidgetStyle.Dashboard_Four,
        WidgetStyle.Dashboard_Five,
        WidgetStyle.Dashboard_Six
    )

    /**
     * Builds a fresh renderer from render data. A flip interval of -1 is passed both here and in
     * `buildRendererFromData`.
     */
    override fun buildRenderer(data: WidgetData) =
        DashboardWidget().apply {
            sizeType = data.widgetType
            timestamp = data.timestamp
            setBgs(data.bgInfos)
            setTextColorAll(data.style)
            setTypefaceByName(data.packageName)
            putFlipInterval(-1)
            setFramePackages(data.photoFramePackages)
        }

    override fun getWidgetStyle(): WidgetStyle {
        // `nextInt(6)` returns a value from 0 to 5, so each style has an equal chance.
        val index = random.nextInt(styles.size)
        return styles[index]
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.Dashboard
    }

    /**
     * The background color is chosen in this order: a style with `bgColorId <= 0` gets `EMPTY`.
     * `Dashboard_Five` also gets `EMPTY`, because its background is an image (see `findBgInfo`).
     * Any other style takes the template's own color first and falls back to the palette entry for
     * its `bgColorId`. For example, `Dashboard_Two` with a null `from.bgColor` gets the palette
     * entry for its id.
     */
    override fun convertTemplate(from: TemplatesResponse.Template): WidgetState? {
        val data = super.convertTemplate(from) ?: return null
        if (data.widgetStyle.bgColorId <= 0) {
            data.bgColor = GradientSpec.EMPTY
        } else {
            if (data.widgetStyle == WidgetStyle.Dashboard_Five) {
                data.bgColor = GradientSpec.EMPTY
            } else {
                data.bgColor = from.bgColor ?: PaletteRegistry.getInstance().getById(data.widgetStyle.bgColorId)
            }
        }
        // The font color always comes from the palette by the style's `fontColorId` and ignores
        // anything in the template.
        data.fontColor = PaletteRegistry.getInstance().getById(data.widgetStyle.fontColorId)
        return data
    }

    override fun toRenderData(state: WidgetState?): WidgetData? {
        val data = super.toRenderData(state) ?: return null
        // Backgrounds are set only for styles with a positive `bgColorId`. A non-empty gradient
        // becomes a color background. An empty or null gradient falls back to the state's image.
        if (state != null && state.widgetStyle.bgColorId > 0) {
            val b = state.bgColor
            if (b != null && b.type != GradientSpec.EMPTY.type) {//颜色背景
                data.bgInfos = ListUtils.newArrayList(BgInfo.createColorBg(b))
            } else {
                data.bgInfos = ListUtils.newArrayList(BgInfo.createImageBg(state.bgImage))
            }
        }
        data.layoutId = -1
        state!!
        // Guarantees that callers get a non-null `extra`.
        if (data.extra == null) {
            data.extra = WidgetExtra()
        }
        return data
    }

    override fun buildRendererFromData(state: WidgetState?): BaseWidget {
        // A null state yields a bare `DashboardWidget` with no style, color or background applied.
        return if (state != null) {
            DashboardWidget().apply {
                sizeType = state.widgetStyle
                setTextColorAll(state.fontColor)
                setTypefaceByName(state.fontName)
                if (state.widgetStyle.bgColorId > 0) {
                    val b = state.bgColor
                    if (b != null && b.type != GradientSpec.EMPTY.type) {//颜色背景
                        setBgs(ListUtils.newArrayList(BgInfo.createColorBg(b)))
                    } else {
                        setBgs(ListUtils.newArrayList(BgInfo.createImageBg(state.bgImage)))
                    }
                }
                putFlipInterval(-1)
            }
        } else {
            DashboardWidget()
        }
    }

    override fun defaultFontColor(style: WidgetStyle?): GradientSpec {
        // Uses the style's palette font color, and falls back to the base class only when the
        // style is null or the palette lookup returns null.
        return style?.let { PaletteRegistry.getInstance().getById(it.fontColorId) }
            ?: super.defaultFontColor(style)
    }

    override fun supportsBgImage(style: WidgetStyle): Boolean {
        // True only for `Dashboard_Five`, and only when this instance is not also a
        // `MuyuTemplateConverter`. The cast to `Any` lets the type check compile against an
        // unrelated type.
        return style == WidgetStyle.Dashboard_Five && (this as Any) !is MuyuTemplateConverter
    }

    override fun findBgInfo(style: WidgetStyle): BgInfo? {
        // Only `Dashboard_Five` has a bundled default background image. Every other style returns
        // null.
        return if (style == WidgetStyle.Dashboard_Five) {
            BgInfo.createImageBg(buildAssetUrl("bg", "mw_dashboard_bg_5.png"))
        } else {
            null
        }
    }
}
