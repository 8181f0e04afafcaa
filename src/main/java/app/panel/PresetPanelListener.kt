/*
 * Stores a panel picked for a slot in the preset's PanelWidgetInfo, creating that holder on first
 * use, then hands it to the PanelWidget and redraws the 4x2 and 2x2 previews.
 */
package app.panel

import app.panel2.PanelWidget
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.module.panel.PanelInfo
import com.telnerex.magicwidgets.module.panel.PanelWidgetInfo
import widget3.WidgetSize

class PresetPanelListener(val presetEditor: PresetWidgetEditor) : PanelPickerView.PanelSlotCallback {
    override fun onSlotSelected(slot: Int, panelInfo: PanelInfo) {
        // Requires preset.extra to be set, since the !! throws when it is null.
        var panelWidgetInfo = presetEditor.preset.extra!!.panelWidgetInfo
        if (panelWidgetInfo == null) {
            panelWidgetInfo = PanelWidgetInfo()
            presetEditor.preset.extra!!.panelWidgetInfo = panelWidgetInfo
        }
        // A slot id outside the four layout ids is not stored in the preset but still reaches the
        // widget.
        when (slot) {
            R.id.mw_panel_first_layout -> panelWidgetInfo.firstInfo = panelInfo
            R.id.mw_panel_second_layout -> panelWidgetInfo.secondInfo = panelInfo
            R.id.mw_panel_third_layout -> panelWidgetInfo.thirdInfo = panelInfo
            R.id.mw_panel_four_layout -> panelWidgetInfo.fourInfo = panelInfo
        }
        (presetEditor.widget as PanelWidget).putPanelInfo(slot, panelInfo)
        (presetEditor.widget as PanelWidget).applyPanelItems(presetEditor.view4x2, WidgetSize.SIZE_4X2)
        (presetEditor.widget as PanelWidget).applyPanelItems(presetEditor.view2x2, WidgetSize.SIZE_2X2)
    }
}
