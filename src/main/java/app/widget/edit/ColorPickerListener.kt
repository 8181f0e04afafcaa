/*
 * Applies a picked gradient as the text colour of every text on the edited widget, then redraws
 * both preview views.
 */
package app.widget.edit

import app.bundle.Strings
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import gradient.GradientSpec

class ColorPickerListener(val editor: PresetEditor) : ColorPickerView.OnSelectedColorListener {
    override fun onColorSelected(gradientSpec: GradientSpec?, changing: Boolean, confirmed: Boolean) {
        editor.preset.style = gradientSpec
        editor.widget.setTextColorAll(gradientSpec)
        editor.widget.applyTextColors(editor.view2x2, editor.view4x2)
        editor.onVisibilityChanged(confirmed)
        // Analytics fire only for confirmed picks, so intermediate changes are not reported; a
        // null spec sends the string "null".
        if (confirmed) {
            Strings.sendBundleEvent("select_text_color", gradientSpec?.type.toString())
        }
    }

    override fun onColorConfirmed(gradientSpec: GradientSpec) {
    }
}
