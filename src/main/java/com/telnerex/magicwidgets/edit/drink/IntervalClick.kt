package com.telnerex.magicwidgets.edit.drink

import android.view.View

/**
 * Opens the reminder interval sheet; the chosen interval goes to DrinkActivity.IntervalListener.
 */
class IntervalClick(private val activity: DrinkActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = IntervalPickerDialog(activity)
        dialog.listener = DrinkActivity.IntervalListener(activity)
        dialog.show()
    }
}
