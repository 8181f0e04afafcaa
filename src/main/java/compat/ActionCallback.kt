/*
 * Writes a wheel's selected index into one DrinkScheduleDialog field chosen by kind, so a single
 * listener class serves three wheels.
 */
package compat

import com.telnerex.magicwidgets.base.ui.WheelView
import com.telnerex.magicwidgets.edit.drink.DrinkScheduleDialog

/**
 * Wheel selection listener of DrinkScheduleDialog; kind names the wheel whose index it stores:
 * 11 the wake-up minute, 12 the sleep hour, and any other kind the sleep minute.
 */
class ActionCallback(private val dialog: DrinkScheduleDialog, private val kind: Int) :
    WheelView.OnItemSelectedListener {

    override fun onItemSelected(index: Int) {
        // Only the raw index is stored. Any kind other than 11 or 12, zero included, writes
        // sleepMinuteIndex.
        when (kind) {
            11 -> dialog.wakeMinuteIndex = index
            12 -> dialog.sleepHourIndex = index
            else -> dialog.sleepMinuteIndex = index
        }
    }
}
