/*
 * Opens the panel picker for the second slot when panelId is 0 and for the fourth slot for any
 * other value.
 */
package app.panel

import android.view.View
import com.telnerex.magicwidgets.R

class PanelPairClickListener(val panelPicker: PanelPickerView, val panelId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (panelId) {
            0 -> panelPicker.showPanelPicker(R.id.mw_panel_second, view)
            else -> panelPicker.showPanelPicker(R.id.mw_panel_four, view)
        }
    }
}
