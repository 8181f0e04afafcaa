/*
 * Click listener that opens the dialog's second-app picker, anchored to the clicked view.
 */
package app.shortcut

import android.view.View
import com.telnerex.magicwidgets.R

class SlotTwoClickListener(private val dialog: ShortcutPickerView,
                           private val slotIndex: Int): View.OnClickListener {

    override fun onClick(v: View) {
        // Both branches open the same picker, so slotIndex has no effect.
        if (slotIndex == 0) {
            dialog.showPicker(R.id.mw_second_app, v)
        } else {
            dialog.showPicker(R.id.mw_second_app, v)
        }
    }
}
