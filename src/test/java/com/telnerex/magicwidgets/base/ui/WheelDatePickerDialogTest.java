/*
 * Drives the wheel date picker dialog built through its Builder. The Builder's callback stores the
 * reported date, text and no-end-time flag in fields that the assertions read. Each test sets the
 * calendar to show, shows the dialog, and then either taps confirm or reads the wheel lists the
 * dialog derives from its min and max bounds. A wheel settling is played by setting its item and
 * running a WheelScrollTask on it. That is how a settled wheel reports to the dialog, which then
 * rebuilds dependent lists such as the days of the month.
 */
package com.telnerex.magicwidgets.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WheelDatePickerDialogTest {

    private AppCompatActivity activity;
    private Date pickedDate;
    private String pickedText;
    private Boolean pickedNoEndTime;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private WheelDatePickerDialog.Builder builder() {
        // Each confirm overwrites all three fields, so they hold the last report.
        return new WheelDatePickerDialog.Builder(activity, (date, formatStr, hideEndTimeFlag) -> {
            pickedDate = date;
            pickedText = formatStr;
            pickedNoEndTime = hideEndTimeFlag;
        });
    }

    private static Calendar calendar(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds that getInstance fills from the clock, so
        // the dates built here are exact. The month is zero-based, as the Calendar constants
        // passed in are.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    @Test
    public void confirmReportsTheShownDayAtItsLastSecond() {
        WheelDatePickerDialog dialog = builder().build();
        dialog.setCalendar(calendar(2024, Calendar.FEBRUARY, 10, 8, 30));
        dialog.show();

        // The calendar's 08:30 is dropped: with no time in the pattern, the day is reported as
        // "2024/02/10" and as a date at 23:59:59 of that day.
        dialog.confirmButton.performClick();

        assertNotNull(pickedDate);
        assertEquals("2024/02/10", pickedText);
        assertEquals("2024-02-10 23:59:59", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(pickedDate));
        assertFalse(pickedNoEndTime);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withTimeInThePatternTheHourAndMinuteWheelsAreRead() {
        WheelDatePickerDialog.Builder builder = builder();
        builder.showTimeFlag = true;
        builder.dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        WheelDatePickerDialog dialog = builder.build();
        dialog.setCalendar(calendar(2030, Calendar.JULY, 4, 8, 5));
        dialog.show();

        dialog.confirmButton.performClick();

        // July is 6 in the zero-based Calendar but is printed as "07", and 8:05 is printed as
        // "08:05" by the HH:mm part of the pattern.
        assertEquals("2030/07/04 08:05", pickedText);
    }

    @Test
    public void pickingAMonthRebuildsItsDaysAndTheWeekday() {
        WheelDatePickerDialog dialog = builder().build();
        dialog.setCalendar(calendar(2024, Calendar.JANUARY, 3, 0, 0));
        dialog.show();

        // The user settles the month wheel on February of the leap year 2024, then the day wheel
        // on the 29th; a settled wheel reports its item through WheelScrollTask.
        dialog.monthWheel.setCurrentItem("02");
        // Running the task directly plays out the settle without any scrolling; afterwards
        // monthText holds the wheel's item and dayList has been rebuilt for the new month.
        new WheelScrollTask(dialog.monthWheel).run();
        assertEquals("02", dialog.monthText);
        assertEquals(29, dialog.dayList.size());

        dialog.dayWheel.setCurrentItem("29");
        new WheelScrollTask(dialog.dayWheel).run();
        dialog.confirmButton.performClick();
        assertEquals("2024/02/29", pickedText);
        // 2024-02-29 is a Thursday.
        assertEquals(dialog.weekList.get(3), dialog.weekText);
    }

    @Test
    public void theBoundsClipTheYearsMonthsAndDays() {
        WheelDatePickerDialog.Builder builder = builder();
        builder.minDateValue = calendar(2024, Calendar.MARCH, 15, 0, 0);
        builder.maxDateValue = calendar(2024, Calendar.MAY, 10, 0, 0);
        WheelDatePickerDialog dialog = builder.build();
        dialog.setCalendar(calendar(2024, Calendar.MARCH, 20, 0, 0));
        dialog.show();

        // The minimum is 15 March and the maximum is 10 May of the same year. So the year wheel
        // has a single entry and the months run from 03 to 05. The shown month, March, starts at
        // 15 and runs to 31, which is 31 - 15 + 1 = 17 days.
        assertEquals(1, dialog.yearList.size());
        assertEquals("03", dialog.monthList.get(0));
        assertEquals("05", dialog.monthList.get(dialog.monthList.size() - 1));
        assertEquals("15", dialog.dayList.get(0));
        assertEquals(17, dialog.dayList.size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aMinimumAfterTheMaximumIsRefused() {
        WheelDatePickerDialog.Builder builder = builder();
        builder.minDateValue = calendar(2025, Calendar.JANUARY, 1, 0, 0);
        builder.maxDateValue = calendar(2024, Calendar.JANUARY, 1, 0, 0);
        // build() must throw as soon as the minimum is after the maximum, before any dialog
        // exists.
        builder.build();
    }

    @Test
    public void checkingNoEndTimeHidesTheWheelsAndIsReported() {
        WheelDatePickerDialog.Builder builder = builder();
        builder.noEndTimeText = "No end time";
        WheelDatePickerDialog dialog = builder.build();
        dialog.show();

        // The tap must set noEndTimeChecked and hide dateGroup.
        dialog.noEndTimeCheckBox.performClick();
        assertTrue(dialog.noEndTimeChecked);
        assertEquals(android.view.View.GONE, dialog.dateGroup.getVisibility());

        dialog.confirmButton.performClick();
        // The idle lets anything the dialog posts to the main looper after confirm arrive before
        // pickedNoEndTime is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pickedNoEndTime);
    }
}
