/*
 * Turns a gradient chosen in a ColorPickerView into the preset's only background, pushes it to the
 * widget and redraws its 2x2 and 4x2 previews; only changes made by the user are reported to
 * WidgetEditTracker.
 */
package app.panel

import app.widget.edit.WidgetEditTracker
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import gradient.GradientSpec
import widget3.WidgetSize

class ColorSelectListener(val presetEditor: PresetWidgetEditor) : ColorPickerView.OnSelectedColorListener {
    override fun onColorSelected(color: GradientSpec, isFinal: Boolean, isFromUser: Boolean) {
        // Replaces the whole background list, so any earlier image or color background is dropped.
        val bgInfos = ArrayList<BgInfo>(1)
        bgInfos.add(BgInfo.createColorBg(color))
        presetEditor.preset.bgInfos = bgInfos
        presetEditor.widget.setBgs(bgInfos)
        presetEditor.widget.applyBackgrounds(WidgetSize.SIZE_2X2, presetEditor.view2x2)
        presetEditor.widget.applyBackgrounds(WidgetSize.SIZE_4X2, presetEditor.view4x2)
        if (isFromUser) {
            WidgetEditTracker.trackSelectedColors(color.colors)
        }
    }

    override fun onColorConfirmed(color: GradientSpec) {}
}
