/*
 * Turns a color picked in the ColorPickerView into a single color background for the
 * ScheduleEditTool's preset and widget, then redraws whichever of the 2x2 and 4x2 preview views
 * exist.
 */
package app.schedule.listeners

import app.widget.edit.WidgetEditTracker
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditTool
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import gradient.GradientSpec
import widget3.WidgetSize

// Applies the picked color as background of the ScheduleEditTool previews
class ScheduleBgColorListener(val owner: ScheduleEditTool) : ColorPickerView.OnSelectedColorListener {
  override fun onColorSelected(color: GradientSpec, changed: Boolean, fromUser: Boolean) {
    val bgList = ArrayList<BgInfo>(1)
    val bg = BgInfo.createColorBg(color)
    bgList.add(bg)
    // Update preview bg
    owner.preset.bgInfos = bgList
    owner.widget.setBgs(bgList)
    // Render previews
    owner.view2x2?.let { owner.widget.applyAllToView(it, WidgetSize.SIZE_2X2) }
    owner.view4x2?.let { owner.widget.applyAllToView(it, WidgetSize.SIZE_4X2) }
    // Only picks made by the user mark the tool as edited and are tracked; other selections just
    // update the previews.
    if (fromUser) {
      owner.fontEdited = true
      WidgetEditTracker.trackSelectedColors(color.colors)
    }
  }

  override fun onColorConfirmed(color: GradientSpec) {
  }
}
