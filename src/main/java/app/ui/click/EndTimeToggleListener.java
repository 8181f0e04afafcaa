/*
 * Applies the state of the no-end-time checkbox to a WheelDatePickerDialog. It stores the flag,
 * changes which content groups are visible, then rebuilds the checkbox row's constraints so the
 * row sits under whatever is now shown. When checked, only the no-time text shows. When unchecked,
 * the date, week and time groups each show only if their show flag is set.
 */
package app.ui.click;

import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintSet;

import display.DensityUtils;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.WheelDatePickerDialog;

public final class EndTimeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final WheelDatePickerDialog panel;

    public EndTimeToggleListener(WheelDatePickerDialog wheelDatePickerDialog) {
        this.panel = wheelDatePickerDialog;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int dateVisibility;
        WheelDatePickerDialog wheelDatePickerDialog = this.panel;
        wheelDatePickerDialog.noEndTimeChecked = isChecked;
        // 0 is VISIBLE and 8 is GONE, so hidden groups take no space.
        wheelDatePickerDialog.noTimeContentText.setVisibility(isChecked ? 0 : 8);
        if (!isChecked && wheelDatePickerDialog.showDate) {
            dateVisibility = 0;
        } else {
            dateVisibility = 8;
        }
        wheelDatePickerDialog.dateGroup.setVisibility(dateVisibility);
        wheelDatePickerDialog.weekGroup.setVisibility((isChecked || !wheelDatePickerDialog.showWeek) ? 8 : 0);
        wheelDatePickerDialog.timeGroup.setVisibility((isChecked || !wheelDatePickerDialog.showTime) ? 8 : 0);
        // Re-anchor the "no end time" row below whichever content is now visible.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(wheelDatePickerDialog.rootLayout);
        // Chain style 2 is packed; the row's end (7) is tied to the start (6) of no_end_time_text
        // with a 7 dp gap.
        constraintSet.getConstraint(R.id.no_end_time).layout.horizontalChainStyle = 2;
        constraintSet.connect(R.id.no_end_time, 7, R.id.no_end_time_text, 6, DensityUtils.dp2px(wheelDatePickerDialog.getContext(), 7.0f));
        if (isChecked) {
            constraintSet.connect(R.id.no_end_time, 3, R.id.no_time_content_text, 4, 0);
        } else {
            // Top (3) goes below the bottom (4) of the year wheel when dates show, otherwise below
            // the hour wheel.
            constraintSet.connect(R.id.no_end_time, 3, wheelDatePickerDialog.showDate ? R.id.date_picker_year : R.id.date_picker_hour, 4, 0);
        }
        constraintSet.applyTo(wheelDatePickerDialog.rootLayout);
    }
}
