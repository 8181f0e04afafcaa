/*
 * Handles the exact-alarm switch. It stores the new state under k_d_r_e and lets
 * DrinkScheduleDialog.updateReminderSwitch recompute the switch. It then either schedules the
 * reminder or asks the user to authorize.
 */
package com.telnerex.magicwidgets.edit.drink

import android.text.TextUtils
import app.drink.DrinkTimeListener
import app.ui.click.ConfirmDialog
import com.telnerex.magicwidgets.R

class ExactAlarmToggleCallback(val schedule: DrinkScheduleDialog) : (Boolean) -> Unit {
    /** ExactAlarm switch callback　精确闹钟开关回调 */
    override fun invoke(checked: Boolean) {
        val allowed = checked
        DrinkPreferences.factory.getInstance(schedule.activity)?.putBoolean("k_d_r_e", allowed)
        // updateReminderSwitch can still turn the switch off and store false when notifications or
        // exact alarms are unavailable. The branch below follows the raw checked value, not that
        // result.
        schedule.updateReminderSwitch(allowed)

        if (allowed) {
            DrinkReminderScheduler.scheduleReminder(schedule.context)
        } else {
            // When switched off, a ConfirmDialog explains the missing permission with the app name
            // in its message. Its confirm button runs DrinkTimeListener for this dialog.
            val context = schedule.context
            val defaultTitle = context.getString(R.string.mw_authorization)
            val defaultMessage = schedule.activity.getString(R.string.mw_schedule_exact_time_permission_denied, schedule.activity.getString(R.string.app_name))
            val defaultConfirm = context.getString(R.string.mw_to_authorize)
            val confirmCallback = DrinkTimeListener(schedule)

            val dialog = ConfirmDialog(context)
            dialog.setTitle(defaultTitle)
            dialog.messageView?.text = defaultMessage
            if (!TextUtils.isEmpty(null)) {
                dialog.cancelButton?.text = null
            }
            if (!TextUtils.isEmpty(defaultConfirm)) {
                dialog.confirmButton?.text = defaultConfirm
            }
            dialog.confirmCallback = confirmCallback
            dialog.show()
        }
    }
}
