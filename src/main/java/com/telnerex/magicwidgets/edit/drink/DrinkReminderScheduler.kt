/*
 * Works out when the next drink reminder should fire and sets an exact alarm that broadcasts
 * "schedule_drink_notification" to MWReceiver. The time comes from DrinkPreferences: the stored
 * next drink time is pushed into the day's waking window, which is bounded by the wake-up and
 * sleep minutes. A time past sleep moves to tomorrow's wake-up. scheduleReminder cancels any
 * earlier alarm first, so calling it again replaces the alarm rather than adding one.
 */
package com.telnerex.magicwidgets.edit.drink

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.receivers.MWReceiver
import logging.Logger
import java.util.Calendar
import java.util.Date
import java.util.Random
import kotlin.math.abs

object DrinkReminderScheduler {

    val TAG: String = DrinkReminderScheduler::class.java.simpleName

    val REMINDER_TEXTS = arrayListOf(
        R.string.mw_drink_remin_text_1,
        R.string.mw_drink_remin_text_2,
        R.string.mw_drink_remin_text_3,
        R.string.mw_drink_remin_text_4
    )

    /** The reminder texts again, under the name MWReceiver reads. */
    val drinkText: ArrayList<Int>
        get() = REMINDER_TEXTS

    val random = Random()

    /**
     * Returns the next reminder time in millis, or -1 if no reminder fits today.
     */
    fun computeNextReminderTime(context: Context): Long {
        val factory = DrinkPreferences.factory
        val wakeUpTime = factory.getInstance(context)?.getWakeUpTime() ?: 420
        // Minutes since midnight, like the wake-up time; 1380 is 23:00.
        val sleepTime = factory.getInstance(context)?.getInt("k_d_s_t", 1380) ?: 1380
        val interval = factory.getInstance(context)?.getIntervalMinutes() ?: 120

        Logger.e(TAG, "interval is $interval")
        val dayMinutes = 1440
        val activeMinutes = abs(wakeUpTime - sleepTime)
        // No reminder is set when the gap left outside wake-up to sleep is shorter than the
        // interval. Wake 420 and sleep 1380 leave 480 minutes, enough for 120.
        if (dayMinutes - activeMinutes < interval) {
            return -1
        }

        Logger.e(TAG, "current time is ${System.currentTimeMillis()}")

        val calendar = Calendar.getInstance()
        calendar.time = Date()

        // Only hour and minute are set; seconds and milliseconds keep the current clock's values.
        calendar.set(Calendar.HOUR_OF_DAY, wakeUpTime / 60)
        calendar.set(Calendar.MINUTE, wakeUpTime % 60)
        val wakeMillis = calendar.timeInMillis

        calendar.set(Calendar.HOUR_OF_DAY, sleepTime / 60)
        calendar.set(Calendar.MINUTE, sleepTime % 60)
        var sleepMillis = calendar.timeInMillis

        // A sleep time earlier than wake-up, such as wake 420 and sleep 60, means sleep falls
        // after midnight, so it moves to the next day.
        if (wakeUpTime > sleepTime) {
            sleepMillis += 86400000L
        }

        Logger.e(TAG, "[wakeup-sleep] : [$wakeMillis--$sleepMillis]")

        var nextTime = factory.getInstance(context)?.getNextDrinkTime() ?: 0L
        Logger.e(TAG, "next drink time is $nextTime")

        if (nextTime < wakeMillis) {
            Logger.e(TAG, "next drink time < today wakeup time, so next drink time is $wakeMillis")
            nextTime = wakeMillis
        }

        // A next time after sleep, such as 23:30 with sleep at 23:00, becomes tomorrow's wake-up
        // time.
        if (nextTime > sleepMillis) {
            Logger.e(TAG, "next drink time > today sleep time, so next drink time is $nextTime")
            nextTime = wakeMillis + 86400000L
        }

        return nextTime
    }

    /**
     * Schedules the next drink reminder notification.
     */
    @JvmStatic
    fun scheduleReminder(context: Context) {
        val prefs = DrinkPreferences.factory.getInstance(context)
        // Stops only when preferences exist and the flag under k_d_r_e is false; without
        // preferences it still schedules.
        if (prefs != null && !prefs.getBoolean("k_d_r_e", false)) {
            return
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, MWReceiver::class.java).apply {
            action = "schedule_drink_notification"
        }
        // The fixed request code and the same action make this PendingIntent match earlier ones,
        // so cancel removes an alarm set before.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            4353,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        try {
            alarmManager.cancel(pendingIntent)
            val nextTrigger = computeNextReminderTime(context)
            Logger.e(TAG, "drink notification trigger is :$nextTrigger")
            if (nextTrigger == -1L) {
                return
            }

            val apiLevel = Build.VERSION.SDK_INT
            // On API 31 and later, without exact-alarm permission nothing is set, and the earlier
            // alarm stays cancelled.
            if (apiLevel >= 31 && !alarmManager.canScheduleExactAlarms()) {
                return
            }

            if (apiLevel >= 23) {
                // Type 0 is AlarmManager.RTC_WAKEUP, so nextTrigger is read as wall-clock millis
                // and wakes the device.
                alarmManager.setExactAndAllowWhileIdle(0, nextTrigger, pendingIntent)
            } else {
                alarmManager.setExact(0, nextTrigger, pendingIntent)
            }
        } catch (ignored: Exception) {
        }
    }
}
