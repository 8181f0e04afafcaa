/*
 * Sets a picked color gradient as the only background of the preset being edited and refreshes its
 * 2x2 and 4x2 previews.
 */
package app.listener

import app.widget.edit.WidgetEditTracker
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import gradient.GradientSpec
import widget3.WidgetSize

class ColorBgPicker(val host: PresetEditor) : ColorPickerView.OnColorChangeListener{
    override fun onColorSelected(color: GradientSpec, stop: Boolean, changed: Boolean) {
        val bgList = ArrayList<BgInfo>(1)
        bgList += BgInfo.createColorBg(color)
        host.preset.backgrounds = bgList
        host.widget.setBackgrounds(bgList)
        host.widget.updatePreview(WidgetSize.SIZE_2X2, host.view2x2)
        host.widget.updatePreview(WidgetSize.SIZE_4X2, host.view4x2)
        // Colors are recorded for tracking only when the pick reports a change.
        if (changed)
            WidgetEditTracker.trackSelectedColors(color.colors)
    }

    override fun onColorConfirmed(color: GradientSpec) {
    }
}
