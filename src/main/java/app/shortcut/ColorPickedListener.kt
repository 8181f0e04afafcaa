/*
 * Turns a picked gradient into the preset's only background. It stores the background in the
 * preset and the widget and redraws it on both the 2x2 and 4x2 previews.
 */
package app.shortcut

import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import app.widget.edit.WidgetEditTracker
import gradient.GradientSpec
import widget3.WidgetSize

class ColorPickedListener(private val owner: ShortcutPresetEditor) : ColorPickerView.OnSelectedColorListener {

    override fun onColorSelected(gradient: GradientSpec, selectionChanged: Boolean, handle: Boolean) {
        // The single-element list replaces any earlier backgrounds instead of adding to them.
        var bgs = ArrayList<BgInfo>(1)
        val bg = BgInfo.createColorBg(gradient)
        bgs.add(bg)
        owner.preset.bgInfos = bgs
        owner.widget.setBgs(bgs)
        owner.widget.applyBackgrounds(WidgetSize.SIZE_2X2, owner.view2x2)
        owner.widget.applyBackgrounds(WidgetSize.SIZE_4X2, owner.view4x2)

        // handle only controls tracking of the chosen colors. selectionChanged is not read.
        if (handle) {
            WidgetEditTracker.trackSelectedColors(gradient.colors)
        }
    }

    /**
     * Confirming has no extra effect, because selection has already applied the background.
     */
    override fun onColorConfirmed(gradient: GradientSpec) {
    }
}
