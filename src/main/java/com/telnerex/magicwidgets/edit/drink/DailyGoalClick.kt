/*
 * Each click builds a fresh DailyGoalDialog and attaches the result listener before show, so the
 * listener is in place before the user can save.
 */
package com.telnerex.magicwidgets.edit.drink

import android.view.View

/**
 * Opens the daily goal sheet; the saved goal goes to DrinkActivity.DailyGoalListener.
 */
class DailyGoalClick(private val activity: DrinkActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = DailyGoalDialog(activity)
        dialog.categoryDialog = DrinkActivity.DailyGoalListener(activity)
        dialog.show()
    }
}
