/*
 * Turns widget templates into WidgetState, state into WidgetData, and either of them into a
 * JalteRioProvider renderer for the Drink widget type. convertTemplate fills the style, colours,
 * font and image on a state built by the superclass. toRenderData then picks an image or a colour
 * background for the data. buildRenderer and buildRendererFromData copy those values into a fresh
 * provider. A template without its own style gets one of the four Drink styles drawn at random.
 */
package app.jalterio

import android.text.TextUtils
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import app.font.FontManager
import gradient.PaletteRegistry
import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetRenderer
import app.model2.WidgetStyle
import app.model2.WidgetType
import java.util.Random

//创建widget并且转换data
class JalteRioFactory: WidgetRenderer() {

    /**
     * Pool for getWidgetStyle; the random index is bounded by its size, so a style added here
     * becomes eligible with no other change.
     */
    private val styles = arrayOf(
        WidgetStyle.Drink_One,
        WidgetStyle.Drink_Two,
        WidgetStyle.Drink_Three,
        WidgetStyle.Drink_Four
    )

    private val random: Random = Random()

    /**
     * bgInfos is copied as it stands, so data made by toRenderData arrives with its one-entry
     * background list already chosen; the font name is read from packageName.
     */
    override fun buildRenderer(widget: WidgetData): BaseWidget? {
        val renderer = JalteRioProvider()
        renderer.timestamp = widget.timestamp
        renderer.sizeType = widget.widgetType
        renderer.setTextColorAll(widget.style)
        renderer.setTypefaceByName(widget.packageName)
        renderer.setBgs(widget.bgInfos)
        renderer.putFlipInterval(-1)
        return renderer
    }

    override fun getWidgetStyle(): WidgetStyle {
        // nextInt(4) yields 0 to 3, so each style is equally likely and every call draws anew.
        return styles[random.nextInt(styles.size)]
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.Drink
    }

    override fun toRenderData(obj: WidgetState?): WidgetData? {
        // A null state gives null before the superclass is asked; otherwise only bgInfos is
        // replaced on the base data.
        if(obj == null) return null
        val widgetData = super.toRenderData(obj)
        // Falls back to a colour background when bgImage is empty or when it equals
        // the default asset path.
        if(!TextUtils.isEmpty(obj.bgImage) && !obj.bgImage.equals("file:///android_asset/bg/default.png", false)){
            // The default-path compare is case-sensitive, so a differently cased copy of that path
            // is loaded as an image.
            widgetData.bgInfos = arrayListOf(BgInfo.createImageBg(obj.bgImage))
        } else {
            widgetData.bgInfos = arrayListOf(BgInfo.createColorBg(obj.bgColor))
        }
        return widgetData
    }

    override fun buildRendererFromData(widget: WidgetState?): BaseWidget {
        // Unlike toRenderData, null input yields a bare provider with nothing set rather than
        // null.
        if(widget == null) return JalteRioProvider()
        val renderer = JalteRioProvider()
        renderer.sizeType = widget.style
        renderer.setTextColorAll(widget.category)
        renderer.setTypefaceByName(widget.fontName)
        // Same background rule as toRenderData, applied straight to the renderer so no WidgetData
        // is built.
        if(!TextUtils.isEmpty(widget.bgImage) && !widget.bgImage.equals("file:///android_asset/bg/default.png", false)){
            renderer.setBgs(arrayListOf(BgInfo.createImageBg(widget.bgImage)))
        } else {
            renderer.setBgs(arrayListOf(BgInfo.createColorBg(widget.bgColor)))
        }
        renderer.putFlipInterval(-1)
        return renderer
    }

    override fun convertTemplate(template: TemplatesResponse.Template?): WidgetState? {
        val state = super.convertTemplate(template)
        // If the superclass returns a state but template is null, the run block is skipped and the
        // state comes back unchanged.
        if(state == null) return null
        //应用template 转换成 data
        template?.run {
            // Runs before the palette lookups, which read state.style.
            state.setTemplate(this.widgetStyle ?: getWidgetStyle())
            // A template colour wins; category always comes from the palette, so a template cannot
            // set it.
            state.bgColor = this.bgColor ?: PaletteRegistry.getInstance().getById(state.style.bgColorId)
            state.category = PaletteRegistry.getInstance().getById(state.style.colorId)
            // Picked anew on each conversion, so the same template converted twice can get
            // different fonts.
            state.fontName = FontManager.pickRandomFontName()
            state.bgImage = this.bgImage
        }
        return state
    }

}
