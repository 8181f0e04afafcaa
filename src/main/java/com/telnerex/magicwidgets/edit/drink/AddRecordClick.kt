/*
 * Each click builds a fresh AddSelectDialog on the activity; the listener keeps no state between
 * clicks.
 */
package com.telnerex.magicwidgets.edit.drink

import android.view.View

/**
 * Opens the quick-add sheet; a picked drink reaches DrinkActivity through the "refresh_record"
 * broadcast that RecordReceiver handles.
 */
class AddRecordClick(private val activity: DrinkActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        AddSelectDialog(activity).show()
    }
}
