/*
 * Edits a "history today" widget preset. It adds a click-to-edit tool and a carousel-interval tool
 * to the inherited preset editor. Changes to fonts, shadows and visibility rebind both the 2x2 and
 * 4x2 previews. A type change rewrites the preset's type, reports through the editor callbacks and
 * rebinds every tool. The carousel tool opens HistoryCarouselDialog through ActionClickListener
 * branch 0. It also requires `preset.extra` to be non-null whenever it is bound.
 */
package app.history3

import gradient.GradientSpec
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import app.widget.picker.ImagePickerView
import app.widget.picker.ScheduleItemView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import historytoday.HistoryTodayWidget
import widget3.WidgetSize

class HistoryWidgetEditor(widget: HistoryTodayWidget, preset: WidgetData, newWidget: Boolean) : PresetEditor(widget, preset, newWidget) {

    /**
     * Kept so that onTypeChanged can rebind these tools after the preset changes.
     */
    private var carouselTool: ScheduleItemView? = null
    private var click2EditTool: ScheduleItemView? = null

    val historyWidget: HistoryTodayWidget
        get() {
            return this.widget as HistoryTodayWidget
        }

    override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        super.attachToolView(viewType, toolView)
        // The constellation slot is used here to host the carousel interval tool.
        if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && toolView is ScheduleItemView) {
            this.click2EditTool = toolView
            bindClickToEditTool(click2EditTool)
        } else if (viewType == ViewType.VIEW_TYPE_CONSTELLATION && toolView is ScheduleItemView) {
            this.carouselTool = toolView
            bindCarouselTool(carouselTool)
        }
    }

    override fun restoreToolState(viewType: ViewType?, toolView: EditorPickerView) {
        super.restoreToolState(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && toolView is ScheduleItemView) {
            // Restoring rebinds the given views but does not replace the stored tool references.
            bindClickToEditTool(toolView)
        } else if (viewType == ViewType.VIEW_TYPE_CONSTELLATION && toolView is ScheduleItemView) {
            bindCarouselTool(toolView)
        }
    }

    override fun onVisibilityChanged(z: Boolean) {
        historyWidget.bindContent(view2x2, WidgetSize.SIZE_2X2)
        historyWidget.bindContent(view4x2, WidgetSize.SIZE_4X2)
    }

    override fun populateViewTypes(arrayList: ArrayList<ViewType>, widgetStyle: WidgetStyle?, widgetStyle2: WidgetStyle?) {
        // The tools appear in this order.
        arrayList.add(ViewType.VIEW_TYPE_CLICK_TO_EDIT)
        arrayList.add(ViewType.VIEW_TYPE_CONSTELLATION)
        arrayList.add(ViewType.VIEW_TYPE_BG_IMAGE)
        arrayList.add(ViewType.VIEW_TYPE_FONT)
        arrayList.add(ViewType.VIEW_TYPE_FONT_COLOR)
        arrayList.add(ViewType.VIEW_TYPE_TEXT_SHADOW)
    }

    override fun onFontSelected(font: String?, fontPath: String?, isPresetChange: Boolean, fromIncentive: Boolean) {
        super.onFontSelected(font, fontPath, isPresetChange, fromIncentive)
        historyWidget.bindContent(view2x2, WidgetSize.SIZE_2X2)
        historyWidget.bindContent(view4x2, WidgetSize.SIZE_4X2)
    }

    override fun onShadowChanged(z: Boolean, shadowLayer: ShadowLayer?) {
        super.onShadowChanged(z, shadowLayer)
        historyWidget.bindContent(view2x2, WidgetSize.SIZE_2X2)
        historyWidget.bindContent(view4x2, WidgetSize.SIZE_4X2)
    }

    override fun onTypeChanged(widgetType: WidgetType?, widgetStyle: WidgetStyle?, widgetStyle2: WidgetStyle?, z: Boolean) {
        var z = z

        // Both checks run before the preset is overwritten below. A timestamp of 0 or less is
        // treated as a not-yet-saved widget.
        val isNewWidget = this.preset.timestamp <= 0
        val isTypeChanged = this.preset.contentType != widgetType

        this.preset.contentType = widgetType
        this.preset.widgetType = widgetStyle

        // The callbacks fire in a fixed sequence: onTypeApplied, then onPresetApplied after any
        // defaults, then onContentTypeChanged.
        if (this.listener != null) {
            val listener = this.listener as WidgetEditActivity.EditCallbacks?
            listener!!.onTypeApplied()
        }

        if (isNewWidget && z) {
            // Default background per style, keyed by the style's position in WidgetStyle
            when (this.preset.widgetType?.ordinal) {
                113 -> this.preset.bgInfos = listOf(BgInfo.createImageBg("file:///android_asset/history/mw_bg_history_big_event.png"))
                114 -> this.preset.bgInfos = listOf(BgInfo.createImageBg("file:///android_asset/history/mw_bg_history_birth.png"))
                115 -> this.preset.bgInfos = listOf(BgInfo.createImageBg("file:///android_asset/history/mw_bg_history_death.png"))
                else -> {
                    // Covers any other style, including a null type.
                    this.preset.bgInfos = listOf(BgInfo.createImageBg("file:///android_asset/history/mw_bg_history_festival.png"))
                }
            }

            // Defaults for a new widget include a 60000 ms carousel interval. This gives
            // bindCarouselTool the non-null extra it dereferences.
            this.preset.style = GradientSpec.BLACK

            val we = WidgetExtra()
            we.historyCarouselMs = 60000
            this.preset.extra = we
        }

        if (this.listener != null) {
            val listener = this.listener as WidgetEditActivity.EditCallbacks?
            listener!!.onPresetApplied()
        }

        // From here on, z is true only when the caller asked for it and the content type really
        // changed.
        if (z) {
            z = isTypeChanged
        }

        if (z) {
            if (this.listener != null) {
                val listener = this.listener as WidgetEditActivity.EditCallbacks?
                listener!!.onContentTypeChanged()
            }
        }

        // Tools are rebound last so they display the updated preset.
        bindClickToEditTool(click2EditTool)
        bindCarouselTool(carouselTool)

        initImageTool(imageTool, false)
        initFontTool(fontTool)
        initColorPicker(colorPicker)
        applyTextShadow(textShadowTool)
    }

    override fun initImageTool(imagePickerView: ImagePickerView?, init: Boolean) {
        super.initImageTool(imagePickerView, init)
        if (imagePickerView != null) {
            val bgList = preset.bgInfos ?: emptyList()
            if (bgList.isNotEmpty()) {
                // Only the first background's image path is added to the picker.
                imagePickerView.addImageBg(bgList[0].imgPath)
            }
        }
    }

    private fun bindClickToEditTool(clickToEditTool: ScheduleItemView?) {
        if (clickToEditTool != null) {
            clickToEditTool.setTitle(R.string.mw_history_today)
            clickToEditTool.setText(R.string.mw_history_today)
            clickToEditTool.setDrawableResId(R.drawable.mw_history_edit_icon)
            clickToEditTool.setOnJumpListener(HistoryEntranceClickListener())
            clickToEditTool.invalidate()
        }
    }

    private fun bindCarouselTool(carouselTool: ScheduleItemView?) {
        if (carouselTool != null) {
            carouselTool.setTitle(R.string.mw_history_img_carousel)
            // Throws if the preset has no WidgetExtra, so it must be set before this tool is
            // bound.
            val ms = preset.extra!!.historyCarouselMs

            val context = carouselTool.context
            // Formats the stored milliseconds: 90000 becomes 90 s, then 1 minute after truncation;
            // 30000 stays 30 seconds. Zero or -1 shows the no-carousel text.
            val format = if (ms > 0) {
                val second = ms / 1000
                val min = second / 60
                if (min > 0) {
                    min.toString() + context.getString(R.string.mw_mimute_unit)
                } else {
                    second.toString() + context.getString(R.string.mw_time_unit_second)
                }
            } else {
                context.getString(R.string.mw_history_no_carousel)
            }
            carouselTool.setText(format)
            carouselTool.setDrawableResId(R.drawable.mw_carousel_settings)
            carouselTool.setDrawableArrowVisible(true)
            // Branch 0 of ActionClickListener opens the interval dialog for this editor and tool.
            carouselTool.setOnJumpListener(ActionClickListener(this, context, carouselTool, 0))
            carouselTool.invalidate()
        }
    }
}
