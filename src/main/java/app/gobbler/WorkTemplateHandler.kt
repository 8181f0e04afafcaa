/*
 * Supplies the renderer for the work widget family by mapping each work style to a widget class, a
 * background and a font color. It also converts between stored widget state, render data and
 * configured widgets. buildRenderer reads a WidgetData and buildRendererFromData reads a
 * WidgetState directly; both pick the same class per style. toRenderData fills the WidgetData
 * fields that buildRenderer reads. Styles outside the six listed give a null background or widget.
 */
package app.gobbler

import android.text.TextUtils
import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetRenderer
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import gradient.GradientSpec
import gradient.PaletteRegistry
import java.util.Random

class WorkTemplateHandler : WidgetRenderer() {
    /**
     * Plain-color styles take their color from the palette entry named by the style's bgColorId,
     * and the image styles point to fixed files under the "work" asset folder. Any other style,
     * including null, yields no background.
     */
    override fun findBgInfo(category: WidgetStyle?): BgInfo? {
        return when (category) {
            WidgetStyle.WORKERS_1,
            WidgetStyle.WORKERS_2,
            WidgetStyle.GetOffWork_1 -> BgInfo.createColorBg(
                PaletteRegistry.getInstance()
                    .getById(category.bgColorId)
            )
            WidgetStyle.WORKERS_3 -> BgInfo.createImageBg(
                buildAssetUrl(
                    "work",
                    "mw_bg_rabbit_week.png"
                )
            )

            WidgetStyle.WORKERS_4 -> BgInfo.createImageBg(
                buildAssetUrl(
                    "work",
                    "mw_bg_people_week.png"
                )
            )

            WidgetStyle.Gobbler_1 -> BgInfo.createImageBg(
                buildAssetUrl(
                    "work",
                    "mw_gobbler_bg.png"
                )
            )
            else -> null
        }
    }

    /**
     * Picks the widget class for the style, then applies size type, text color, typeface,
     * backgrounds and timestamp from data; for an unlisted style the safe call skips that setup
     * and null is returned.
     */
    override fun buildRenderer(data: WidgetData): BaseWidget? {
        return when (data.widgetType) {
            WidgetStyle.WORKERS_1,
            WidgetStyle.WORKERS_2,
            WidgetStyle.WORKERS_3,
            WidgetStyle.WORKERS_4 -> {
                WeekWidget()
            }
            WidgetStyle.Gobbler_1 -> {
                MealTimeWidget()
            }
            WidgetStyle.GetOffWork_1 -> {
                MagicWidgetRenderer()
            }
            else -> {
                null
            }
        }?.apply {
            sizeType = data.widgetType
            setTextColorAll(data.style)
            setTypefaceByName(data.packageName)
            setBgs(data.bgInfos)
            timestamp = data.timestamp
        }
    }

    /**
     * The template becomes widgetType and the state's widgetType becomes contentType. The
     * background is an image when imagePath is non-empty, else a color from bgColor. A null state
     * yields a default WidgetData.
     */
    override fun toRenderData(widget: WidgetState?): WidgetData {
        return widget?.run {
            WidgetData().apply {
                widgetType = template
                contentType = this@run.widgetType
                bgInfos = if (TextUtils.isEmpty(imagePath)) {
                    bgColor.let {
                        listOf(
                            BgInfo.createColorBg(it)
                        )
                    }
                } else {
                    imagePath.let {
                        listOf(
                            BgInfo.createImageBg(it)
                        )
                    }
                }
                style = category
                packageName = this@run.fontName
                finished = this@run.vip
            }
        } ?: WidgetData()
    }

    /**
     * Builds the same widget as buildRenderer straight from state, without a timestamp. For
     * example a WORKERS_3 state with an empty imagePath yields a WeekWidget with one color
     * background from bgColor, not the rabbit image from findBgInfo.
     */
    override fun buildRendererFromData(widget: WidgetState?): BaseWidget? {
        return widget?.run {
            when (this.template) {
                WidgetStyle.WORKERS_1,
                WidgetStyle.WORKERS_2,
                WidgetStyle.WORKERS_3,
                WidgetStyle.WORKERS_4 -> {
                    WeekWidget()
                }
                WidgetStyle.Gobbler_1 -> {
                    MealTimeWidget()
                }
                WidgetStyle.GetOffWork_1 -> {
                    MagicWidgetRenderer()
                }
                else -> {
                    null
                }
            }?.apply {
                sizeType = this@run.template
                setTypefaceByName(this@run.fontName)
                setTextColorAll(this@run.category)
                if (TextUtils.isEmpty(imagePath)) {
                    setBgs(
                        listOf(
                            BgInfo.createColorBg(
                                bgColor
                            )
                        )
                    )
                } else {
                    setBgs(
                        listOf(
                            BgInfo.createImageBg(
                                imagePath
                            )
                        )
                    )
                }
            }
        }
    }

    override fun defaultFontColor(category: WidgetStyle?): GradientSpec {
        // A null style falls back to palette id 0.
        return PaletteRegistry.getInstance().getById(category?.colorId ?: 0)
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.Work
    }

    override fun getWidgetStyle(): WidgetStyle {
        // Draws uniformly from the six styles in workerTypes, so each comes back with about equal
        // odds.
        return workerTypes[random.nextInt(workerTypes.size)]
    }

    override fun convertTemplate(template: TemplatesResponse.Template?): WidgetState {
        return super.convertTemplate(template)
    }

    /**
     * Declared after the methods, these fields are still initialized during construction, before
     * any call to getWidgetStyle.
     */
    val random = Random()
    val workerTypes = arrayOf<WidgetStyle>(
        WidgetStyle.WORKERS_1,
        WidgetStyle.WORKERS_2,
        WidgetStyle.WORKERS_3,
        WidgetStyle.WORKERS_4,
        WidgetStyle.Gobbler_1,
        WidgetStyle.GetOffWork_1,
    )
}
