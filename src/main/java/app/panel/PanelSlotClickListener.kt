/*
 * Opens the panel picker for the first slot when panelId is 0 and for the third slot for any other
 * value.
 */
package app.panel

import android.view.View
import com.telnerex.magicwidgets.R

class PanelSlotClickListener(val panelPicker: PanelPickerView, val panelId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (panelId) {
            0 -> panelPicker.showPanelPicker(R.id.mw_panel_first, view)
            else -> panelPicker.showPanelPicker(R.id.mw_panel_third, view)
        }
    }
}
