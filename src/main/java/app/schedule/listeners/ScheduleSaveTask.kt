/*
 * Slides the editor out, then passes the all-day flag and current schedule to the save listener if
 * one is set.
 */
package app.schedule.listeners

import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog

class ScheduleSaveTask(val owner: ScheduleEditDialog, val allDay: Boolean) : java.lang.Runnable {
  override fun run() {
    owner.slideOutAndDismiss()
    val listener = owner.listener
    if (listener != null) {
      listener.onSave(allDay, owner.schedule)
    }
  }
}
