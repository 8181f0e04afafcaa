/*
 * Listener for a time picker that copies the chosen string into the picker field and, based on the
 * preset's layout type, stores it as the lunch time on a MealTimeWidget (Gobbler_1) or as the
 * alarm time on a MagicWidgetRenderer (GetOffWork_1). It then redraws whichever of the 2x2 and 4x2
 * preview views exist. For any other layout type only the field text changes.
 */
package settings

import app.model2.WidgetStyle
import app.widget.picker.TimeSelectField
import java.util.Date
import widget3.WidgetSize
import app.gobbler.MagicWidgetRenderer
import app.gobbler.MealTimeWidget
import app.widget.edit.PresetEditor

class DateTextCallback(
    val conditionContainer: TimeSelectField,
    val versionContainer: PresetEditor
) : TimeSelectField.OnTimeSelectedListener {
    override fun onTimeSelected(date: Date, dateStr: String) {
        this.conditionContainer.textContent = dateStr
        this.conditionContainer.textContent = dateStr
        val layoutType = this.versionContainer.preset.layoutType
        // The casts in each branch assume the preset's layout type matches the widget's class; a
        // Gobbler_1 preset whose widget is not a MealTimeWidget would throw ClassCastException.
        if (layoutType === WidgetStyle.Gobbler_1) {
            (this.versionContainer.widget as MealTimeWidget).lunchTime = dateStr
            val view2x2 = this.versionContainer.view2x2
            // A preview that was never created is null and is skipped, so only existing sizes are
            // redrawn with the new time.
            if (view2x2 != null) {
                (this.versionContainer.widget as MealTimeWidget).applyAllToView(view2x2, WidgetSize.SIZE_2X2)
            }
            val view4x2 = this.versionContainer.view4x2
            if (view4x2 != null) {
                (this.versionContainer.widget as MealTimeWidget).applyAllToView(view4x2, WidgetSize.SIZE_4X2)
            }
        } else if (layoutType === WidgetStyle.GetOffWork_1) {
            (this.versionContainer.widget as MagicWidgetRenderer).alarmTime = dateStr
            val view2x2 = this.versionContainer.view2x2
            if (view2x2 != null) {
                (this.versionContainer.widget as MagicWidgetRenderer).applyAllToView(view2x2, WidgetSize.SIZE_2X2)
            }
            val view4x2 = this.versionContainer.view4x2
            if (view4x2 != null) {
                (this.versionContainer.widget as MagicWidgetRenderer).applyAllToView(view4x2, WidgetSize.SIZE_4X2)
            }
        }
    }
}
