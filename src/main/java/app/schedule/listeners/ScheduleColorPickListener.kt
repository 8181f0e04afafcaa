/*
 * Keeps the color last chosen in the picker as the editor's colorItem; confirming only writes a
 * log line.
 */
package app.schedule.listeners

import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import gradient.GradientSpec
import logging.Logger

// Stores the picked color in the schedule editor
class ScheduleColorPickListener(val owner: ScheduleEditDialog) : ColorPickerView.OnSelectedColorListener {
  override fun onColorSelected(color: GradientSpec, changed: Boolean, fromUser: Boolean) {
    Logger.e("a", "[onColorPickerChanged]----" + color.primaryColor)
    // Every selection overwrites colorItem, including ones not made by the user, since fromUser is
    // ignored.
    owner.colorItem = color
  }

  override fun onColorConfirmed(color: GradientSpec) {
    Logger.e("a", "[onViewClicked]----")
  }
}
