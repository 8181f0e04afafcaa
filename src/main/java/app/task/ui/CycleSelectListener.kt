/*
 * Applies a chosen repeat cycle to the task config dialog: it shows the label and stores the
 * value, hides reminders for any nonzero cycle and shows them for 0, then logs the cycle as text.
 */
package app.task.ui

import android.os.Bundle
import app.widget.edit.WidgetEditTracker
import app.ui.click.CycleSelectDialog
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog

class CycleSelectListener(val owner: TaskConfigDialog) : CycleSelectDialog.OnCycleSelectListener {

    override fun onCycleSelected(cycle: Int, cycleText: String) {
        owner.cycleText?.text = cycleText
        owner.cycle = cycle
        if (owner.cycle != 0) {
            owner.setRemindVisible(false)
        } else {
            owner.setRemindVisible(true)
        }
        val cycleStr = owner.cycle.toString()
        val bundle = Bundle()
        bundle.putString("select_task_cycle", cycleStr)
        WidgetEditTracker.logEvent(bundle)
    }
}
