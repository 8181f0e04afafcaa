/*
 * Creates pixel-widget binders and chooses their style. getWidgetStyle picks one of the four pixel
 * styles at random. The builder methods configure a ZenteRixBinder either from render data or from
 * a saved state. Each sets the style before the text colors, because the binder's color handling
 * checks the style.
 */
package zenterix

import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetRenderer
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.db.entity.BgInfo
import gradient.GradientSpec
import java.util.Random

class ZenteRixFactory : WidgetRenderer() {

    private val styles = arrayOf(WidgetStyle.Pixel_One, WidgetStyle.Pixel_Two,
        WidgetStyle.Pixel_Three, WidgetStyle.Pixel_Four)
    private val random = Random()

    override fun getWidgetStyle(): WidgetStyle? {
        // nextInt(4) yields 0 to 3, so each of the four styles is equally likely.
        val index = random.nextInt(styles.size)
        return styles[index]
    }

    override fun buildRenderer(extras: WidgetData): BaseWidget {
        // The style is assigned first because setTextColorAll checks it for Pixel_Two.
        return zenterix.ZenteRixBinder().apply {
            this.style = extras.widgetType
            timestamp = extras.timestamp
            setBgs(extras.bgInfos)
            setTextColorAll(extras.style)
            setTypefaceByName(extras.packageName)
            putFlipInterval(-1)
            setFramePackages(extras.photoFramePackages)
        }
    }

    override fun toRenderData(data: WidgetState?): WidgetData? {
        if (data != null) {
            return super.toRenderData(data)?.apply {
                // Whatever backgrounds the base conversion produced are replaced by a single color
                // background built from the state's bgColor.
                bgInfos = arrayListOf(BgInfo.createColorBg(data.bgColor))
            }
        } else {
            return null
        }
    }

    /**
     * A null state yields a binder with no style, colors or backgrounds set.
     */
    override fun buildRendererFromData(data: WidgetState?): BaseWidget {
        return if (data != null) {
            zenterix.ZenteRixBinder().apply {
                style = data.template
                setTextColorAll(data.category)
                setTypefaceByName(data.fontName)
                // A usable color becomes the background. For a style that takes images and a null
                // or EMPTY color, the image is used instead; otherwise no background is set.
                val needCreatePhoto = data.bgColor?.takeIf {
                    it.type != GradientSpec.EMPTY.type
                }?.also {
                    setBgs(arrayListOf(BgInfo.createColorBg(it)))
                } == null && supportsBgImage(data.template)
                if (needCreatePhoto) {
                    setBgs(arrayListOf(BgInfo.createImageBg(data.bgImage)))
                }
                putFlipInterval(-1)
            }
        } else {
            zenterix.ZenteRixBinder()
        }
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.Pixel
    }

    override fun supportsBgImage(data: WidgetStyle?): Boolean {
        return false
    }
}
