/*
 * Bottom-sheet dialog where the user picks a wake-up time and a sleep time on four wheels and
 * switches a drink reminder on or off. createContent inflates the layout, fills the hour (0–23)
 * and minute (0–59) value lists, and gives each wheel two-digit labels, a starting index and a
 * selection listener. The index fields are the shared state that those listeners and
 * onContentReady read. onContentReady turns the chosen indices into minutes since midnight and
 * reports them with exactAlarmAllowed to listener. updateReminderSwitch keeps the switch,
 * exactAlarmAllowed and the stored k_d_r_e flag in agreement.
 */
package com.telnerex.magicwidgets.edit.drink

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import app.drink.AlarmSwitchListener
import app.drink.DrinkTimeListener
import app.widget.picker.SheetDialogBase
import compat.ActionCallback
import com.applovin.impl.sdk.nativeAd.d_2
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MwSwitchButton
import com.telnerex.magicwidgets.base.ui.WheelView

/**
 * 饮用提醒计划对话框
 * 配合
 *   mw_drink_schedule_layout.xml
 */
class DrinkScheduleDialog(activity: DrinkActivity) : SheetDialogBase(activity) {

    /**
     * Kept as a Context so callbacks holding this dialog can read strings and preferences through
     * the activity.
     */
    val activity: Context = activity

    /**
     * Value lists indexed by wheel position. They are filled in createContent, so they are null
     * before it runs, and onContentReady then falls back to 0.
     */
    var wakeHours: ArrayList<Int>? = null
    var wakeMinutes: ArrayList<Int>? = null
    var sleepHours: ArrayList<Int>? = null
    var sleepMinutes: ArrayList<Int>? = null

    var wakeHourWheel: WheelView? = null
    var wakeMinuteWheel: WheelView? = null
    var sleepHourWheel: WheelView? = null
    var sleepMinuteWheel: WheelView? = null
    var remindSwitch: MwSwitchButton? = null

    /**
     * Selected wheel positions, defaulting to 07:00 wake and 23:00 sleep. Each list holds i at
     * index i, so an index equals the hour or minute value itself.
     */
    var wakeHourIndex = 7
    var wakeMinuteIndex = DEFAULT_VALUE
    var sleepHourIndex = 23
    var sleepMinuteIndex = DEFAULT_VALUE

    /**
     * Written only by updateReminderSwitch and passed on as the exact flag of onScheduleSet.
     */
    var exactAlarmAllowed = false
    var listener: ScheduleListener? = null

    override fun createContent(inflater: LayoutInflater, parent: ConstraintLayout): View {
        val root = inflater.inflate(R.layout.mw_drink_schedule_layout, parent, true)

        wakeHourWheel = root.findViewById(R.id.mw_wake_up_hour_time)
        wakeMinuteWheel = root.findViewById(R.id.mw_wake_up_minute_time)
        sleepHourWheel = root.findViewById(R.id.mw_sleep_hour_time)
        sleepMinuteWheel = root.findViewById(R.id.mw_sleep_minute_time)
        remindSwitch = root.findViewById(R.id.mw_drink_remind_switch)

        // These lists must exist before buildHourLabels and buildMinuteLabels run, because both
        // iterate wakeHours and wakeMinutes. Called earlier, they would return empty label lists.
        wakeHours = ArrayList<Int>(24).apply { for (i in 0..23) add(i) }
        wakeMinutes = ArrayList<Int>(60).apply { for (i in 0..59) add(i) }
        sleepHours = ArrayList<Int>(24).apply { for (i in 0..23) add(i) }
        sleepMinutes = ArrayList<Int>(60).apply { for (i in 0..59) add(i) }

        wakeHourWheel?.let { wheel ->
            wheel.setDataList(buildHourLabels())
            wheel.setItemsVisibleCount(3)
            // The wheel starts at the index field, so a value set before createContent becomes the
            // initial position.
            wheel.setCurrentItem(wakeHourIndex)
            wheel.setOnItemSelectedListener(DrinkTimeListener(this))
        }

        wakeMinuteWheel?.let { wheel ->
            wheel.setDataList(buildMinuteLabels())
            wheel.setItemsVisibleCount(3)
            wheel.setCurrentItem(wakeMinuteIndex)
            wheel.setOnItemSelectedListener(
                ActionCallback(this, 11)
            )
        }

        sleepHourWheel?.let { wheel ->
            wheel.setDataList(buildHourLabels())
            wheel.setItemsVisibleCount(3)
            wheel.setCurrentItem(sleepHourIndex)
            wheel.setOnItemSelectedListener(
                ActionCallback(this, 12)
            )
        }

        sleepMinuteWheel?.let { wheel ->
            wheel.setDataList(buildMinuteLabels())
            wheel.setItemsVisibleCount(3)
            wheel.setCurrentItem(sleepMinuteIndex)
            wheel.setOnItemSelectedListener(ActionCallback(this, 8))
        }

        remindSwitch?.let { sw ->
            val canSchedule = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                    (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()
            updateReminderSwitch(canSchedule)

            sw.setClickInterceptor(AlarmSwitchListener(this))
            sw.setOnCheckedChangeListener(d_2(this, 7))
        }

        return root
    }

    override fun onContentReady() {
        // Example: wake 7:30 gives 7*60+30 = 450, and sleep 23:00 gives 23*60 = 1380.
        val startMinutes = (wakeHours?.get(wakeHourIndex) ?: 0) * 60 + (wakeMinutes?.get(wakeMinuteIndex) ?: 0)
        val endMinutes = (sleepHours?.get(sleepHourIndex) ?: 0) * 60 + (sleepMinutes?.get(sleepMinuteIndex) ?: 0)

        // Equal times would form a zero-length window, so the dialog shows a toast and stays open
        // without calling the listener.
        if (startMinutes == endMinutes) {
            Toast.makeText(context, R.string.mw_schedule_time_not_equals, Toast.LENGTH_SHORT).show()
            return
        }

        listener?.onScheduleSet(startMinutes, endMinutes, exactAlarmAllowed)
        // Dismissal happens only after a valid pair has been reported.
        dismiss()
    }

    /**
     * Values below 10 get a leading zero, so 7 becomes "07" and 15 stays "15". The result is empty
     * while wakeHours is null.
     */
    fun buildHourLabels(): ArrayList<String> {
        val labels = ArrayList<String>()
        wakeHours?.forEach { hour ->
            labels.add(if (hour < 10) "0$hour" else hour.toString())
        }
        return labels
    }

    fun buildMinuteLabels(): ArrayList<String> {
        val labels = ArrayList<String>()
        wakeMinutes?.forEach { minute ->
            labels.add(if (minute < 10) "0$minute" else minute.toString())
        }
        return labels
    }

    /**
     * The switch is on only when all three conditions hold: notifications are enabled, the stored
     * k_d_r_e flag is true, and exact alarms are allowed. If notifications are blocked, for
     * example, the result is false even when the flag was true.
     */
    fun updateReminderSwitch(canScheduleExact: Boolean) {
        val ctx = context
        val helper = DrinkReminderScheduler
        val shouldEnable = NotificationManagerCompat.from(ctx).areNotificationsEnabled() &&
                DrinkPreferences.factory.getInstance(context)?.getBoolean("k_d_r_e", false) == true &&
                canScheduleExact

        if (!shouldEnable) {
            // A failed check also writes false back, so a stored true does not outlive a missing
            // permission.
            DrinkPreferences.factory.getInstance(context)?.putBoolean("k_d_r_e", false)
        }

        exactAlarmAllowed = shouldEnable
        remindSwitch?.setChecked(shouldEnable)
    }

    companion object {
        /**
         * Index 0, which is minute 00 on both minute wheels.
         */
        const val DEFAULT_VALUE = 0
    }

    interface ScheduleListener {
        fun onScheduleSet(startTime: Int, endTime: Int, exact: Boolean)
        fun onEditFinished()
    }
}
