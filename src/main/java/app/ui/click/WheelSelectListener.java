package app.ui.click;

import com.telnerex.magicwidgets.base.ui.WheelDatePickerDialog;
import com.telnerex.magicwidgets.base.ui.WheelView;

/**
 * Mode 0 drives the year wheel; every other mode drives the minute wheel.
 */
public final class WheelSelectListener implements WheelView.OnItemSelectedListener {
    public final int mode;
    public final WheelDatePickerDialog owner;

    public WheelSelectListener(WheelDatePickerDialog wheelDatePickerDialog, int mode) {
        this.mode = mode;
        this.owner = wheelDatePickerDialog;
    }

    @Override // com.telnerex.magicwidgets.base.ui.WheelView.OnItemSelectedListener
    public final void onItemSelected(int position) {
        int currentMode = this.mode;
        WheelDatePickerDialog wheelDatePickerDialog = this.owner;
        switch (currentMode) {
            case 0:
                // position must be a valid index into yearList. The year text is stored before the
                // month list and week are refreshed.
                wheelDatePickerDialog.yearText = (String) wheelDatePickerDialog.yearList.get(position);
                wheelDatePickerDialog.updateMonthList();
                wheelDatePickerDialog.updateWeekFromSelection();
                return;
            default:
                // position must be a valid index into minuteList.
                wheelDatePickerDialog.minuteText = (String) wheelDatePickerDialog.minuteList.get(position);
                return;
        }
    }
}
