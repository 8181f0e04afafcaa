/*
 * Receives the date-visibility radio choice. Index 0 means visible. The listener logs an edit
 * event with "visible" or "invisible" and stores WHITE or BLACK into preset.style. It then
 * recolors all widget text and reapplies the colors to both the view2x2 and view4x2 previews.
 */
package app.astronomy2

import android.os.Bundle
import app.widget.edit.WidgetEditTracker as EditEvents
import app.widget.picker.RadioGroupView
import gradient.GradientSpec

class DateVisibilityListener(val editor: AstronomyWidgetEditor) :
    RadioGroupView.RadioCheckedListener {
    override fun onRadioChecked(checkedIndex: Int, text: String) {
        val visible = (checkedIndex == 0)
        var bundle = Bundle()
        bundle.putString("set_astronomy_date_visible", if (visible) "visible" else "invisible")
        EditEvents.logEvent(bundle)
        // Index 1, or any index other than 0, selects BLACK, matching how the editor maps BLACK
        // back to "No".
        val style = if (checkedIndex == 0) GradientSpec.WHITE else GradientSpec.BLACK
        editor.preset.style = style
        editor.widget.setTextColorAll(style)
        editor.widget.applyTextColors(editor.view2x2, editor.view4x2)
    }
}
