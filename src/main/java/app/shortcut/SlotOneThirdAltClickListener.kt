/*
 * Click listener whose slotIndex picks the slot. Index 0 opens the first-app picker and any other
 * index opens the third-app picker.
 */
package app.shortcut

import android.view.View
import com.telnerex.magicwidgets.R

class SlotOneThirdAltClickListener(private val dialog: ShortcutPickerView,
                                   private val slotIndex: Int): View.OnClickListener {

    override fun onClick(v: View) {
        if (slotIndex == 0) {
            dialog.showPicker(R.id.mw_first_app, v)
        } else {
            dialog.showPicker(R.id.mw_third_app, v)
        }
    }
}
