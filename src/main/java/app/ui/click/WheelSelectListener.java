package app.ui.click;

import com.telnerex.magicwidgets.base.ui.WheelDatePickerDialog;
import com.telnerex.magicwidgets.base.ui.WheelView;

/**
 * Mode 0 drives the year wheel, 2 the month, 3 the day, 4 the week and 5 the hour wheel; every
 * other mode drives the minute wheel.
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
            case 2:
                // A new month changes the days it has, so the day list is rebuilt before the week.
                wheelDatePickerDialog.monthText = (String) wheelDatePickerDialog.monthList.get(position);
                wheelDatePickerDialog.updateDayList();
                wheelDatePickerDialog.updateWeekFromSelection();
                return;
            case 3:
                wheelDatePickerDialog.dayText = (String) wheelDatePickerDialog.dayList.get(position);
                wheelDatePickerDialog.updateWeekFromSelection();
                return;
            case 4:
                wheelDatePickerDialog.weekText = wheelDatePickerDialog.weekList.get(position);
                return;
            case 5:
                wheelDatePickerDialog.hourText = (String) wheelDatePickerDialog.hourList.get(position);
                return;
            default:
                // position must be a valid index into minuteList.
                wheelDatePickerDialog.minuteText = (String) wheelDatePickerDialog.minuteList.get(position);
                return;
        }
    }
}
