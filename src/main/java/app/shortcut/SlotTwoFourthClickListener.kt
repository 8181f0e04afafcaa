/*
 * Click listener whose slotIndex picks the slot. Index 0 opens the second-app picker and any other
 * index opens the mw_four_app picker.
 */
package app.shortcut

import android.view.View
import com.telnerex.magicwidgets.R

class SlotTwoFourthClickListener(private val dialog: ShortcutPickerView,
                                 private val slotIndex: Int): View.OnClickListener {

    override fun onClick(v: View) {
        if (slotIndex == 0) {
            dialog.showPicker(R.id.mw_second_app, v)
        } else {
            dialog.showPicker(R.id.mw_four_app, v)
        }
    }
}
