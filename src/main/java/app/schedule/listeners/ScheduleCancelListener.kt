package app.schedule.listeners

import android.content.DialogInterface
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog

/** Slides the schedule editor out when its dialog is cancelled */
class ScheduleCancelListener(val owner: ScheduleEditDialog) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // Cancelling the dialog runs the same slide-out path as action 0 of ScheduleClickListener.
        owner.slideOutAndDismiss()
    }
}
