/*
 * Supplies the History Today widget by picking a random style, mapping each style to a bundled
 * background image, and building HistoryTodayWidget instances. Widgets are built either from live
 * WidgetData or from a saved WidgetState. The style pool is fixed when the provider is constructed
 * and leaves out History_Today_FESTERVAL while AppConfig.isFestivalHidden() is true. Templates
 * converted by the base class also get a random font name.
 */
package historytoday

import android.text.TextUtils
import app.font.FontManager
import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetRenderer
import app.model2.WidgetStyle
import app.model2.WidgetType
import config.AppConfig
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import gradient.GradientSpec
import app.util.StringUtils
import app.util.ListUtils
import java.util.Random

class HistoryTodayProvider : WidgetRenderer() {

    /**
     * Evaluated once per provider instance, so a later change to the festival flag does not alter
     * the pool of an existing provider.
     */
    private val widgetTypes: Array<WidgetStyle> = if (AppConfig.isFestivalHidden()) {
        arrayOf(
            WidgetStyle.History_Today_EVENTS,
            WidgetStyle.History_Today_BIRTH,
            WidgetStyle.History_Today_DEATH,
        )
    } else {
        arrayOf(
            WidgetStyle.History_Today_EVENTS,
            WidgetStyle.History_Today_BIRTH,
            WidgetStyle.History_Today_DEATH,
            WidgetStyle.History_Today_FESTERVAL,
        )
    }

    private val random = Random()

    override fun getWidgetType(): WidgetType = WidgetType.HistoryToday

    override fun getWidgetStyle(): WidgetStyle {
        // nextInt(size) is uniform over 0 to size-1: 0 to 2 with the festival hidden, 0 to 3
        // otherwise.
        val index = random.nextInt(widgetTypes.size)
        return widgetTypes[index]
    }

    /**
     * Any other style, including null, gets no background.
     */
    override fun findBgInfo(style: WidgetStyle?): BgInfo? = when (style) {
        WidgetStyle.History_Today_FESTERVAL -> BgInfo.createImageBg(buildAssetUrl("history", "mw_bg_history_festival.png"))
        WidgetStyle.History_Today_BIRTH -> BgInfo.createImageBg(buildAssetUrl("history", "mw_bg_history_birth.png"))
        WidgetStyle.History_Today_DEATH -> BgInfo.createImageBg(buildAssetUrl("history", "mw_bg_history_death.png"))
        WidgetStyle.History_Today_EVENTS -> BgInfo.createImageBg(buildAssetUrl("history", "mw_bg_history_big_event.png"))
        else -> null
    }

    override fun convertTemplate(template: TemplatesResponse.Template?): WidgetState? {
        val convertTemplate = super.convertTemplate(template)
        // A null result from the base conversion is passed through unchanged.
        return if (convertTemplate == null) {
            null
        } else {
            // The font is randomised only when a template was passed, so a state built without one
            // keeps the font the base class set.
            if (template != null) {
                convertTemplate.fontName = FontManager.pickRandomFontName()
            }
            convertTemplate
        }
    }

    override fun defaultFontColor(style: WidgetStyle?): GradientSpec = GradientSpec.BLACK

    override fun buildRenderer(data: WidgetData): BaseWidget = HistoryTodayWidget().apply {
        sizeType = data.widgetType
        timestamp = data.timestamp
        textColor = data.style
        setTypefaceByName(data.packageName)
        textShadow = data.shadow
        setBgs(data.bgInfos)
        val ext = data.extra
        // Without extra data, the carousel interval stays -1 and both times stay 0.
        carouselIntervalMs = ext?.historyCarouselMs ?: -1
        savedEnableTime = ext?.savedEnableTime ?: 0L
        newTime = ext?.nowTime ?: 0L
    }

    /**
     * A null state returns a widget with none of these fields set.
     */
    override fun buildRendererFromData(state: WidgetState?): BaseWidget = HistoryTodayWidget().apply {
        if (state != null) {
            sizeType = state.template
            textColor = state.category
            setTypefaceByName(state.fontName)
            // The bundled default background falls back to the plain colour
            if (TextUtils.isEmpty(state.bgImage) || StringUtils.areEqual(state.bgImage, "file:///android_asset/bg/default.png", false)) {
                setBgs(ListUtils.toList(arrayOf(BgInfo.createColorBg(state.bgColor))))
            } else {
                setBgs(ListUtils.toList(arrayOf(BgInfo.createImageBg(state.bgImage))))
            }
            val ext = state.extra
            // Only the carousel interval is restored on this path; timestamp, shadow and the two
            // times are left unset.
            carouselIntervalMs = ext?.historyCarouselMs ?: -1
        }
    }
}
