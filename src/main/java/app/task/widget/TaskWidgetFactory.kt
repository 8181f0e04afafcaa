/*
 * Turns task templates and saved widget state into task widget views. convertTemplate fills a
 * state from a downloaded template and toRenderData turns a state into render data; either one can
 * attach a task card colour from the palette that the style's cardPaletteId names. buildRenderer
 * builds a TaskWidgetView from render data, and buildRendererFromData builds one straight from
 * state. On both paths an image path other than the default asset is used as the background, and
 * otherwise a colour is. The card colour ends up in extra.taskCardInfo.cardBg, and the view paints
 * it on its four cards.
 */
package app.task.widget

import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetRenderer
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.module.task.TaskCardInfo
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import gradient.GradientSpec
import gradient.PaletteRegistry
import java.util.Random

class TaskWidgetFactory : WidgetRenderer() {

    override fun getWidgetStyle(): WidgetStyle {
        // Picks one of the seven entries in taskStyles with equal odds, using this instance's
        // random, so repeated calls can give different styles.
        return taskStyles[random.nextInt(taskStyles.size)]
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.Task
    }

    override fun findBgInfo(widgetStyle: WidgetStyle?): BgInfo? {
        // Only Task_Six, Task_Seven and Task_Eight get an image background from their own asset
        // folder. Every other style, and null, gets null.
        return when (widgetStyle) {
            WidgetStyle.Task_Six -> BgInfo.createImageBg(
                buildAssetUrl("task/6", "bg.png")
            )
            WidgetStyle.Task_Seven -> BgInfo.createImageBg(
                buildAssetUrl("task/7", "bg.png")
            )
            WidgetStyle.Task_Eight -> BgInfo.createImageBg(
                buildAssetUrl("task/8", "bg.png")
            )
            else -> null
        }
    }

    /**
     * cardBg may be null here. setCardColors then stores WHITE for all four card ids, so the cards
     * are still painted.
     */
    override fun buildRenderer(data: WidgetData): BaseWidget {
        val widget = TaskWidgetView()
        widget.sizeType = data.widgetType
        widget.timestamp = data.timestamp

        widget.setBgs(data.bgInfos)

        widget.setFramePackages(data.photoFramePackages)

        widget.setTextColorAll(data.style)

        widget.setTypefaceByName(data.packageName)

        val cardColor = data.extra?.taskCardInfo?.cardBg
        widget.setCardColors(cardColor)

        return widget

    }

    override fun toRenderData(data: WidgetState?): WidgetData? {
        val widgetData = super.toRenderData(data)
        if (widgetData == null) return null
        val templateStyle = data!!.template
        // The default background asset is treated like having no image. It falls back to a colour
        // background, and WHITE is used when bgColor is null.
        if (data.imagePath != null && !data.imagePath.startsWith("file:///android_asset/bg/default.png", false)
        ) {
            widgetData.bgInfos = listOf(
                BgInfo.createImageBg(data.imagePath)
            )
        } else {
            widgetData.bgInfos = listOf(
                BgInfo.createColorBg(data.bgColor ?: GradientSpec.WHITE)
            )
        }
        widgetData.style = data.category
        widgetData.extra = data.extra
        // The palette colour is only filled in when the state has no card colour of its own and
        // the style names a palette (id 1 or more). A colour the user already chose is kept.
        if ((widgetData.extra == null || widgetData.extra?.taskCardInfo == null || widgetData.extra?.taskCardInfo?.cardBg == null)
            && templateStyle.cardPaletteId >= 1
        ) {
            // When extra exists, it is changed in place and reused, because apply returns the
            // receiver. Only when extra is null does the elvis branch build a new WidgetExtra.
            widgetData.extra = widgetData.extra.apply {
                this?.taskCardInfo = TaskCardInfo(
                    PaletteRegistry.getInstance().getById(templateStyle.cardPaletteId)
                )
            } ?: WidgetExtra().apply {
                this.taskCardInfo = TaskCardInfo(
                    PaletteRegistry.getInstance().getById(templateStyle.cardPaletteId)
                )
            }
        }
        return widgetData
    }

    override fun convertTemplate(templates: TemplatesResponse.Template): WidgetState? {
        val agendaTemplate = super.convertTemplate(templates) ?: return null
        // With no style in the template, getWidgetStyle supplies a random one from taskStyles. The
        // background colour and card palette below are then read from that style.
        agendaTemplate.template = templates.widgetStyle ?: this.widgetStyle
        agendaTemplate.bgColor = templates.bgColor ?: PaletteRegistry.getInstance().getById(
            agendaTemplate.template.bgColorId
        )
        agendaTemplate.category = templates.fontColor ?: GradientSpec.BLACK
        // Unlike toRenderData, this replaces any existing taskCardInfo whenever the style names a
        // palette.
        if (agendaTemplate.template.cardPaletteId >= 1) {
            agendaTemplate.extra = agendaTemplate.extra.apply {
                this?.taskCardInfo = TaskCardInfo(
                    PaletteRegistry.getInstance().getById(agendaTemplate.template.cardPaletteId)
                )
            } ?: WidgetExtra().apply {
                this.taskCardInfo = TaskCardInfo(
                    PaletteRegistry.getInstance().getById(agendaTemplate.template.cardPaletteId)
                )
            }
        }
        return agendaTemplate
    }

    override fun buildRendererFromData(data: WidgetState?): BaseWidget {
        val widget = TaskWidgetView()
        // With null state, a plain TaskWidgetView is returned with none of its style, colours or
        // background set.
        data?.let {
            widget.sizeType = data.template

            widget.setTextColorAll(data.category)

            widget.setTypefaceByName(data.fontName)

            if (data.imagePath != null && !data.imagePath.startsWith("file:///android_asset/bg/default.png", false)
            ) {
                widget.setBgs(listOf(BgInfo.createImageBg(data.imagePath)))
            } else {
                // bgColor goes in as is here, with no WHITE fallback, unlike toRenderData.
                widget.setBgs(listOf(BgInfo.createColorBg(data.bgColor)))
            }

            val cardColor = data.extra?.taskCardInfo?.cardBg
            // A null card colour means setCardColors is never called. cardColors then stays empty
            // and applyCardColors changes no card.
            cardColor?.let {
                widget.setCardColors(it)
            }
        }
        return widget
    }

    /**
     * Only getWidgetStyle uses this; it holds the source of the random style choice.
     */
    val random = Random()

    companion object {
        val taskStyles = arrayOf(
            WidgetStyle.Task_One,
            WidgetStyle.Task_Two,
            WidgetStyle.Task_Three,
            WidgetStyle.Task_Four,
            WidgetStyle.Task_Five,
            WidgetStyle.Task_Six,
            WidgetStyle.Task_Seven,
        )
    }
}
