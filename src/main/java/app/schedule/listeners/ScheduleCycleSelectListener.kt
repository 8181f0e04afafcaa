/*
 * Maps the index picked in the cycle dialog to a repeat type on the schedule editor, showing the
 * label and logging the choice.
 */
package app.schedule.listeners

import android.os.Bundle
import app.model.WidgetRecord2
import app.ui.click.CycleSelectDialog
import app.widget.edit.WidgetEditTracker
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog

// Applies the repeat cycle picked in CycleSelectDialog
class ScheduleCycleSelectListener(val owner: ScheduleEditDialog) : CycleSelectDialog.OnCycleSelectListener {
  override fun onCycleSelected(index: Int, label: String) {
    owner.cycle?.text = label
    // The raw index is stored alongside the mapped type.
    owner.cycleValue = index
    // Indices 1 to 4 give daily to yearly; 0 and any other value fall back to ONCE, e.g. 7 gives
    // ONCE.
    val cycle = when (index) {
      1 -> WidgetRecord2.RepeatType.DAILY
      2 -> WidgetRecord2.RepeatType.WEEKLY
      3 -> WidgetRecord2.RepeatType.MONTHLY
      4 -> WidgetRecord2.RepeatType.YEARLY
      else -> WidgetRecord2.RepeatType.ONCE
    }
    owner.repeatType = cycle
    val bundle = Bundle()
    bundle.putString("click_select_cycle", cycle.name)
    WidgetEditTracker.logEvent(bundle)
  }
}
