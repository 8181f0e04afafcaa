/*
 * Each click builds a fresh schedule sheet. It splits the stored wake-up and sleep minutes into
 * hour and minute wheel positions, attaches the listener and shows the sheet. The positions are
 * set before show, so the wheels open on the stored times.
 */
package com.telnerex.magicwidgets.edit.drink

import android.view.View

/**
 * Opens the wake-up and sleep time sheet at the stored times (minutes since midnight); the result
 * goes to DrinkActivity.TimeRangeListener.
 */
class TimeClick(private val activity: DrinkActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = DrinkScheduleDialog(activity)
        val prefs = DrinkPreferences.factory.getInstance(activity)
        val wakeUp = prefs?.getWakeUpTime() ?: 420
        val sleep = prefs?.getInt("k_d_s_t", 1380) ?: 1380
        // Example: the default 420 gives hour index 7 and minute index 0, and 1380 gives 23 and 0.
        dialog.wakeHourIndex = wakeUp / 60
        dialog.wakeMinuteIndex = wakeUp % 60
        dialog.sleepHourIndex = sleep / 60
        dialog.sleepMinuteIndex = sleep % 60
        dialog.wakeHourWheel?.setCurrentItem(dialog.wakeHourIndex)
        dialog.wakeMinuteWheel?.setCurrentItem(dialog.wakeMinuteIndex)
        dialog.sleepHourWheel?.setCurrentItem(dialog.sleepHourIndex)
        dialog.sleepMinuteWheel?.setCurrentItem(dialog.sleepMinuteIndex)
        dialog.listener = DrinkActivity.TimeRangeListener(activity)
        dialog.show()
    }
}
