/*
 * Each click builds a fresh picker, sets its position to the stored interval, attaches the
 * listener and shows it. The position is set before show, so the wheel opens there.
 */
package com.telnerex.magicwidgets.edit.drink

import android.view.View

/**
 * Opens the reminder interval sheet at the stored interval (the 120 minutes default when none is
 * stored or the stored value is not on the list); the chosen interval goes to
 * DrinkActivity.IntervalListener.
 */
class IntervalClick(private val activity: DrinkActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = IntervalPickerDialog(activity)
        val stored = DrinkPreferences.factory.getInstance(activity)?.getIntervalMinutes() ?: 120
        val index = dialog.intervals?.indexOf(stored) ?: -1
        // Example: a stored 45 that is not in intervals gives -1, so the position of 120 is used.
        // A null intervals list gives position 0.
        dialog.selectedIndex = if (index >= 0) index else (dialog.intervals?.indexOf(120) ?: 0)
        dialog.wheelView?.setCurrentItem(dialog.selectedIndex)
        dialog.listener = DrinkActivity.IntervalListener(activity)
        dialog.show()
    }
}
