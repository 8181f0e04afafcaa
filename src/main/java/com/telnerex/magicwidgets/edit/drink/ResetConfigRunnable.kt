/*
 * Returns without showing anything when the activity is finishing, so no dialog is attached to a
 * closing page. Otherwise a fresh sheet gets its save listener before it is shown.
 */
package com.telnerex.magicwidgets.edit.drink

/**
 * Runs when the widget's others button opened DrinkActivity: shows the full category sheet, whose
 * pick is recorded by RecordSaveListener.
 */
class ResetConfigRunnable(private val activity: DrinkActivity) : Runnable {
    override fun run() {
        if (activity.isFinishing) {
            return
        }
        val dialog = CategorySelectDialog(activity)
        dialog.saveListener = RecordSaveListener(activity)
        dialog.show()
    }
}
