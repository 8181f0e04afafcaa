/*
 * Handles the reminder toggle result for the task config dialog. When the flag is true, it closes
 * any open wheel date picker and opens a new one preset to the task's reminder time, bounded from
 * today's midnight to the end of the year ten years ahead, then logs that it was shown. When the
 * flag is false, it shows a confirm dialog built from the authorization and exact-time permission
 * strings.
 */
package app.task.ui

import android.os.Bundle
import android.text.TextUtils
import app.widget.edit.WidgetEditTracker
import app.ui.click.ConfirmDialog
import display.DensityUtils
import com.applovin.impl.adview.t_2
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.WheelDatePickerDialog
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog
import app.dispatch.ListenerRouter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ReminderToggleListener(val owner: TaskConfigDialog) : (Boolean) -> Unit {

    override fun invoke(notAllow: Boolean) {
        if (notAllow) {
            val dialog = owner.wheelDatePicker
            if (dialog != null) {
                dialog.dismiss()
            }
            // The pattern is the localized date format plus the full weekday name and a 24-hour
            // time.
            val sdf = SimpleDateFormat(owner.getString(R.string.mw_date_format) + " EEEE HH:mm")

            // With noRemind set, the picker starts at epoch 0; otherwise it starts at the stored
            // reminder date, or at now when that is null.
            val date = if (owner.noRemind) {
                Date(0L)
            } else {
                val remindDate = owner.remindDate
                remindDate ?: Date()
            }

            val currentCal = Calendar.getInstance()
            currentCal.time = date

            // The lower bound is 00:00:00.000 today in the default time zone.
            val startCal = Calendar.getInstance()
            startCal.set(Calendar.HOUR_OF_DAY, 0)
            startCal.set(Calendar.MINUTE, 0)
            startCal.set(Calendar.SECOND, 0)
            startCal.set(Calendar.MILLISECOND, 0)

            // The upper bound is December 31 of the current year plus ten at 23:59:59.998, so from
            // any day of year Y it is the last day of Y+10.
            val endCal = Calendar.getInstance()
            endCal.add(Calendar.YEAR, 10)
            endCal.set(Calendar.MONTH, Calendar.DECEMBER)
            endCal.set(Calendar.DAY_OF_MONTH, 31)
            endCal.set(Calendar.HOUR_OF_DAY, 23)
            endCal.set(Calendar.MINUTE, 59)
            endCal.set(Calendar.SECOND, 59)
            endCal.set(Calendar.MILLISECOND, 998)

            val builder = WheelDatePickerDialog.Builder(
                owner.context,
                ListenerRouter(owner, 15)
            )
            val builderContext = builder.context
            builder.title = builderContext.getString(R.string.mw_warn_time)
            builder.noEndTimeText = builderContext.getString(R.string.mw_no_warn_time)
            builder.minDateValue = startCal
            builder.maxDateValue = endCal
            builder.dateFormat = sdf
            builder.textSizeValue = DensityUtils.dpToPx(owner.context, 16f).toFloat()
            builder.showTimeFlag = true
            builder.showWeekFlag = false

            val wheelDatePicker = builder.build()
            // Kept on the owner so the next call can dismiss it at the top of this branch.
            owner.wheelDatePicker = wheelDatePicker
            wheelDatePicker.setCalendar(currentCal)
            // Confirming does not close the picker by itself.
            wheelDatePicker.dismissOnConfirm = false
            wheelDatePicker.show()

            val bundle = Bundle()
            bundle.putString("show_task_remind_dialog", "show_task_remind_dialog")
            WidgetEditTracker.logEvent(bundle)
        } else {
            // The !! throws if the dialog has no context.
            val context = owner.context!!
            val title = context.getString(R.string.mw_authorization)
            val message = owner.getString(
                R.string.mw_schedule_exact_time_permission_denied,
                owner.getString(R.string.app_name)
            )
            // With cancel null, TextUtils.isEmpty is true, so the cancel button keeps its existing
            // text.
            val cancel = null
            val confirm = context.getString(R.string.mw_to_authorize)
            val listener = t_2(owner, 16)
            val builder = ConfirmDialog(context)
            builder.setTitle(title)
            val messageTextView = builder.messageView
            if (messageTextView != null) {
                messageTextView.text = message
            }
            if (!TextUtils.isEmpty(cancel)) {
                val cancelBtn = builder.cancelButton
                if (cancelBtn != null) {
                    cancelBtn.text = cancel
                }
            }
            if (!TextUtils.isEmpty(confirm)) {
                val confirmBtn = builder.confirmButton
                if (confirmBtn != null) {
                    confirmBtn.text = confirm
                }
            }
            // The confirm callback is set before show so it is in place when the dialog appears.
            builder.confirmCallback = listener
            builder.show()
        }
    }
}
