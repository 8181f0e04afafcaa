/*
 * Click listener that opens the dialog's first-app picker, anchored to the clicked view.
 */
package app.shortcut

import android.view.View
import com.telnerex.magicwidgets.R

class SlotOneClickListener(private val dialog: ShortcutPickerView,
                           private val slotIndex: Int): View.OnClickListener {

    override fun onClick(v: View) {
        // Both branches open the same picker, so slotIndex has no effect.
        if (slotIndex == 0) {
            dialog.showPicker(R.id.mw_first_app, v)
        } else {
            dialog.showPicker(R.id.mw_first_app, v)
        }
    }
}
