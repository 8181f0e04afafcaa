/*
 * Time-picker listener that writes the chosen string into the field and, only for Gobbler_1
 * presets, stores it as the MealTimeWidget's dinner time. It then redraws whichever of the 2x2 and
 * 4x2 previews exist.
 */
package settings

import app.model2.WidgetStyle
import app.widget.picker.TimeSelectField
import java.util.Date
import widget3.WidgetSize
import app.gobbler.MealTimeWidget
import app.widget.edit.PresetEditor

class TimeTextCallback(
    val conditionContainer: TimeSelectField,
    val versionContainer: PresetEditor
) : TimeSelectField.OnTimeSelectedListener {
    override fun onTimeSelected(date: Date, dateStr: String) {
        this.conditionContainer.textContent = dateStr
        // For any other layout type the field text is the only change, and the widget is never
        // cast.
        if (this.versionContainer.preset.layoutType === WidgetStyle.Gobbler_1) {
            (this.versionContainer.widget as MealTimeWidget).dinnerTime = dateStr
            val view2x2 = this.versionContainer.view2x2
            if (view2x2 != null) {
                (this.versionContainer.widget as MealTimeWidget).applyAllToView(view2x2, WidgetSize.SIZE_2X2)
            }
            val view4x2 = this.versionContainer.view4x2
            if (view4x2 != null) {
                (this.versionContainer.widget as MealTimeWidget).applyAllToView(view4x2, WidgetSize.SIZE_4X2)
            }
        }
    }
}
