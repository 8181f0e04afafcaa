/*
 * Edits a schedule widget preset. It offers four editing tools, sets up the background-color
 * picker and the schedule-manage entry, and redraws the 2x2 and 4x2 previews when an
 * "action_schedule_edit_notify" broadcast arrives, which is the action its own intent filter
 * registers. onFontSelected and onVisibilityChanged set the fontEdited and scheduleEdited flags.
 * onTypeChanged reads those flags and gives a default background and style only to an unsaved
 * schedule preset that has no font or schedule edits yet.
 */
package com.telnerex.magicwidgets.edit.schedule

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import gradient.GradientSpec
import gradient.PaletteRegistry
import app.schedule.listeners.ScheduleBgColorListener
import app.model.WidgetData
import app.widget.picker.EditorPickerView
import app.widget.picker.ScheduleItemView
import widget.schedule.ScheduleWidgetRenderer
import widget3.WidgetSize
import app.model2.WidgetStyle
import app.model2.WidgetType

class ScheduleEditTool(
    widget: ScheduleWidgetRenderer,
    preset: WidgetData,
    isNewPreset: Boolean
) : PresetEditor(
    widget, preset, isNewPreset
) {

    /**
     * Only set to true in this class, and only by a user's font pick. While it is true,
     * onTypeChanged leaves the preset's background and style alone.
     */
    var fontEdited = false
    /**
     * Set whenever the editor becomes visible. It blocks the same default seeding in onTypeChanged
     * as fontEdited does.
     */
    var scheduleEdited = false

    override fun onBroadcast(context: Context, intent: Intent) {
        // The applyAllToView calls below need the widget smart-cast to ScheduleWidgetRenderer, so
        // any other widget type ignores the broadcast.
        if (widget !is ScheduleWidgetRenderer) {
            return
        }
        if (TextUtils.equals(intent.action, "action_schedule_edit_notify")) {
            // Either preview view may be null. Only the ones that exist are redrawn, each at its
            // own size.
            view2x2?.let {
                widget.applyAllToView(it, WidgetSize.SIZE_2X2)
            }
            view4x2?.let{
                widget.applyAllToView(it, WidgetSize.SIZE_4X2)
            }
        }
    }

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        widgetType: WidgetStyle?,
        layoutType: WidgetStyle?
    ) {
        // The order of insertion here sets the order of the listed view types.
        viewTypes.add(ViewType.VIEW_TYPE_CLICK_TO_EDIT)
        viewTypes.add(ViewType.VIEW_TYPE_FONT)
        viewTypes.add(ViewType.VIEW_TYPE_FONT_COLOR)
        viewTypes.add(ViewType.VIEW_TYPE_BG_COLOR)
    }

    override fun attachToolView(viewType: ViewType?, pickerView: EditorPickerView) {
        super.attachToolView(viewType, pickerView)
        // The click-to-edit item needs nothing at attach time. restoreToolState fills in its
        // title, text, icon and jump action.
        if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && pickerView is ScheduleItemView) {
            return
        } else if (viewType == ViewType.VIEW_TYPE_BG_COLOR && pickerView is ColorPickerView) {
            pickerView.setTitle(R.string.mw_background_color)
            // The listener gets this editor, so color picks are routed back to this preset.
            pickerView.setOnSelectedColorListener(ScheduleBgColorListener(this))
        }
    }

    override fun restoreToolState(viewType: ViewType?, pickerView: EditorPickerView) {
        super.restoreToolState(viewType, pickerView)
        if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && pickerView is ScheduleItemView) {
            pickerView.setTitle(R.string.mw_schedule_manage)
            pickerView.setText(R.string.mw_edit_schedule)
            pickerView.setDrawableResId(R.drawable.mw_schedule_manage_icon)
            pickerView.setOnJumpListener {
                val context = pickerView.context
                ScheduleManageActivity.ScheduleLauncher.start(context, "from_edit")
            }
            pickerView.invalidate()
        } else if (viewType == ViewType.VIEW_TYPE_BG_COLOR && pickerView is ColorPickerView) {
            val bgInfos = preset.bgInfos
            // Only the first background entry is read, and a null or empty list gives no
            // preselection. Example: a single color background preselects its gradient, while a
            // non-color first entry leaves selectedSpec null.
            var colorBg = if ((bgInfos?.size ?: 0) > 0) bgInfos?.get(0) else null
            var selectedSpec: GradientSpec? = null
            if (colorBg?.isColorBg == true) {
                selectedSpec = colorBg.bgColor
            }
            pickerView.updateColors(
                PaletteRegistry.getInstance().palettes, false, selectedSpec
            )
        }
    }

    override fun onTypeChanged(
        type: WidgetType?, otherType: WidgetStyle?, old: WidgetStyle?, forceReload: Boolean
    ) {
        // A timestamp of zero or below marks a preset that has not been saved yet.
        val isPresetCreated = preset.timestamp > 0
        val isTypeChanged = preset.contentType != type
        // The preset is updated before the listener call, so onWidgetDataChanged sees the new type
        // and style.
        preset.contentType = type
        preset.widgetType = otherType
        listener?.onWidgetDataChanged()
        // Defaults are applied only for an unsaved schedule preset with no user font or schedule
        // edits. On this path otherType must be non-null, or the !! throws.
        if (!isPresetCreated && type == WidgetType.SCHEDULE
            && !fontEdited && !scheduleEdited
        ) {
            val registry = PaletteRegistry.getInstance()
            preset.bgInfos = listOf(
                BgInfo.createColorBg(registry.getById(otherType!!.colorId))
            )
            preset.style = PaletteRegistry.getInstance().getById(otherType.styleId)
        }
        // This runs after any seeding, so the refreshed preview shows the new background and
        // style.
        listener?.refreshRendererAndPreview()
        // A full type reload happens only when the caller asks for one and the type differs from
        // the one held before this call.
        if (forceReload && isTypeChanged) {
            listener?.onWidgetTypeChanged()
        }
    }

    override fun createIntentFilter(): IntentFilter {
        return IntentFilter("action_schedule_edit_notify")
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            // Becoming hidden never clears the flag.
            scheduleEdited = true
        }
    }

    override fun onFontSelected(
        fontParent: String?, fontName: String?, isPresetChange: Boolean, fromIncentive: Boolean
    ) {
        super.onFontSelected(fontParent, fontName, isPresetChange, fromIncentive)
        // Only a user's pick counts; a replayed or restored selection arrives with isPresetChange
        // false.
        if (isPresetChange) {
            fontEdited = true
        }
    }
}
