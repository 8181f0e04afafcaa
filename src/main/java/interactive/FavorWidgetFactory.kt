/*
 * Supplies the interactive widget type to the rendering framework. It resolves default background
 * and font colors from a style, picks a style at random from three interactive styles, and builds
 * InteractiveFavorWidget instances from either saved WidgetData or a WidgetState. The two build
 * paths carry over different things: the WidgetData path copies the shadow, backgrounds, timestamp
 * and an initial friend id, while the WidgetState path uses no shadow and a single color
 * background.
 */
package interactive

import gradient.GradientSpec
import gradient.PaletteRegistry
import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetRenderer
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import java.util.Collections
import java.util.Random

class FavorWidgetFactory : WidgetRenderer() {

    val random: Random = Random()
    val styles = arrayOf(
        WidgetStyle.Interactive_DISTANCE,
        WidgetStyle.Interactive_FAVOR,
        WidgetStyle.Interactive_STEPS
    )

    override fun getWidgetType(): WidgetType {
        return WidgetType.Interactive
    }

    override fun findBgInfo(w: WidgetStyle?): BgInfo {
        // A null style falls back to a white color background; otherwise the background color id
        // comes from the style.
        return BgInfo.createColorBg(w?.bgColorId ?: GradientSpec.WHITE.type)
    }

    override fun defaultFontColor(w: WidgetStyle?): GradientSpec {
        return PaletteRegistry.getInstance().getById(w?.fontColorId ?: GradientSpec.BLACK.type)
    }

    override fun buildRenderer(n: WidgetData): BaseWidget? {
        return InteractiveFavorWidget().apply {
            sizeType = n.widgetType
            setTextColorAll(n.style)
            setTypefaceByName(n.packageName)
            setShadowAll(n.shadow)
            bgInfos = n.bgInfos
            timestamp = n.timestamp
            // Gives isContentUpToDate and rendering a friend id before any bundle arrives.
            // onPrepareBundle replaces it later.
            friendId = n.extra?.friendId
        }
    }

    override fun getWidgetStyle(): WidgetStyle? {
        // nextInt(3) yields 0, 1 or 2, so each of the three styles is equally likely on every
        // call.
        val index = random.nextInt(styles.size)
        return styles[index]
    }

    /**
     * Returns null for a null state. No friend id is set here, so isContentUpToDate exits before
     * building content.
     */
    override fun buildRendererFromData(t: WidgetState?): BaseWidget? {
        return t?.let {
            InteractiveFavorWidget().apply {
                sizeType = t.template
                setTextColorAll(t.category)
                setTypefaceByName(t.fontName)
                setShadowAll(ShadowLayer.NONE)
                bgInfos = Collections.singletonList(BgInfo.createColorBg(t.bgColor))
            }
        }
    }

}
