package app.action

import app.widget.edit.PresetEditor
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.PanelControl

/**
 * The app's small listener that kind selects. Kind 10 is the text shadow tool of a PresetEditor:
 * the target must be that editor.
 */
class ActionCallback(val target: Any, val kind: Int) : PanelControl.ShadowListener {

    override fun onHasShadowChanged(hasShadow: Boolean, shadowLayer: ShadowLayer) {
        (target as PresetEditor).onShadowChanged(hasShadow, shadowLayer)
    }
}
