/*
 * Lets the user choose a date and a time unit. In countdown mode the date lies between today and
 * the end of the tenth year ahead; in count-up mode it lies between the start of the tenth year
 * back and today. The count-type radio group picks the mode. minCalendar and maxCalendar build the
 * allowed range, and clampCalendar chooses the date to show, either selectedDate or a default
 * inside the current year. updateDisplay writes that date and reports it to dateListener with
 * assigned false, while a date chosen in the dialog is stored and reported with assigned true.
 * Unit radio changes are mapped to TimeUnit for unitListener.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;

import core.app.common.edit.panel.PresetBinder;
import core.app.common.widget.dialog.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CountTimePickerView extends ConstraintLayout implements PresetBinder {

    public RadioGroup countTypeGroup;
    public RadioGroup unitGroup;
    public TextView countTypeLabel;
    public TextView countTimeView;
    public DatePickerDialog dialog;
    public DateSelectListener dateListener;
    public TimeUnitListener unitListener;

    /**
     * Formatter for the displayed text; showPicker gives the dialog its own instance with the same
     * pattern.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Null until a date is picked or passed to setState; while null, the display and getSelectDate
     * use the clamped default instead.
     */
    public Date selectedDate;

    public CountTimePickerView(Context context) {
        this(context, null);
    }

    public CountTimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountTimePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.mw_count_time_picker_view, this);

        countTypeGroup = findViewById(R.id.time_count_type);
        countTypeGroup.setOnCheckedChangeListener(this::onCountTypeChecked);

        countTypeLabel = findViewById(R.id.time_count_type_label);

        findViewById(R.id.time_edit).setOnClickListener(this::onTimeClicked);
        countTimeView = findViewById(R.id.time_count_time);
        countTimeView.setOnClickListener(this::onTimeClicked);
        // No dateListener can be set yet, so this first pass only fills the date text.
        updateDisplay(false);

        initUnitGroup();
    }

    public final void initUnitGroup() {
        unitGroup = findViewById(R.id.time_unit_group);
        unitGroup.setOnCheckedChangeListener(this::onUnitChecked);
    }

    private void onUnitChecked(RadioGroup group, int checkedId) {
        final TimeUnit unit = toTimeUnit(checkedId);
        // Every change of the checked unit reaches the listener with fromUser true, including
        // changes made through setSelectTimeUnit.
        if (unitListener != null) {
            unitListener.onTimeUnitSelected(unit, true);
        }
    }

    public final void onTimeClicked(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.time_count_time || viewId == R.id.time_edit) {
            // The dialog's mode follows the radio group at click time, so its range and title
            // match the current tab.
            showPicker(countTypeGroup.getCheckedRadioButtonId() == R.id.time_countdown);
        }
    }

    private void onCountTypeChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.time_countdown) {
            countTypeLabel.setText(R.string.mw_time_end);
        } else if (checkedId == R.id.time_timing) {
            countTypeLabel.setText(R.string.mw_time_start);
        }
        // Switching mode recomputes the range; a picked date outside the new range is not shown,
        // but it stays in selectedDate.
        updateDisplay(true);
    }

    private void onDatePicked(boolean isCountdown, @NonNull Date date, @NonNull String dateString, boolean confirm) {
        // Unlike updateDisplay, this shows the date string as the dialog formatted it and reports
        // it with assigned true.
        selectedDate = date;

        countTimeView.setText(dateString);
        if (dateListener != null) {
            dateListener.onDateSelected(isCountdown, true, selectedDate, dateString, true);
        }
    }


    public void setState(boolean isCountdown, @Nullable Date date, boolean showRadioGroup) {
        // Stored first so the updateDisplay calls below, including any that check() triggers
        // through onCountTypeChecked, clamp against the new date.
        this.selectedDate = date;
        if (countTypeGroup != null) {
            countTypeGroup.setVisibility(showRadioGroup ? View.VISIBLE : View.GONE);
        }
        if (countTypeLabel != null) {
            // Without the radio group the label stands alone, so it is drawn larger (16 instead of
            // 14.4 dp) and bold.
            countTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, showRadioGroup ? 14.4F : 16F);
            countTypeLabel.setTypeface(countTypeLabel.getTypeface(), showRadioGroup ? android.graphics.Typeface.NORMAL : android.graphics.Typeface.BOLD);
        }
        if (countTypeGroup != null) {
            // check() fires onCountTypeChecked only when the checked id changes, so the explicit
            // updateDisplay(false) refreshes the text in every case; on a change the listener
            // hears fromUser true and then false.
            countTypeGroup.check(isCountdown ? R.id.time_countdown : R.id.time_timing);
            updateDisplay(false);
        }
    }

    public final void showPicker(boolean isCountdown) {
        // Dismissing the earlier dialog keeps only one picker open.
        if (dialog != null) {
            dialog.dismiss();
        }

        final Calendar minDate = minCalendar(isCountdown);
        final Calendar maxDate = maxCalendar(isCountdown);
        // The dialog opens on the same clamped date the text shows.
        final Calendar current = clampCalendar(minDate, maxDate, isCountdown);


        final DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getContext(), (date, dateString, isConfirm) -> {
            onDatePicked(isCountdown, date, dateString, isConfirm);
        });
        builder.setMinDate(minDate);
        builder.setMaxDate(maxDate);
        builder.setDateFormat(new SimpleDateFormat("yyyy/MM/dd"));
        dialog = builder.build();
        dialog.setSelectedDate(current);
        dialog.setTitle(isCountdown ? R.string.mw_time_end : R.string.mw_time_start);
        dialog.show();
    }

    public final void updateDisplay(boolean fromUser) {
        // If no button is checked, the id is -1, which counts as count-up mode.
        final boolean isCountdown = countTypeGroup.getCheckedRadioButtonId() == R.id.time_countdown;
        final Calendar minDate = minCalendar(isCountdown);
        final Calendar maxDate = maxCalendar(isCountdown);
        final Calendar current = clampCalendar(minDate, maxDate, isCountdown);


        if (countTimeView != null) {
            countTimeView.setText(dateFormat.format(current.getTime()));
        }

        if (dateListener != null) {
            dateListener.onDateSelected(
                    isCountdown,
                    false,
                    current.getTime(),
                    dateFormat.format(current.getTime()),
                    fromUser
            );
        }
    }

    @Nullable
    public Date getSelectDate() {
        // A stored date is returned as is, even when it lies outside the current mode's range;
        // only the fallback is clamped.
        if (selectedDate != null) {
            return selectedDate;
        }
        if (countTypeGroup != null) {
            final boolean isCountdown = countTypeGroup.getCheckedRadioButtonId() == R.id.time_countdown;
            final Calendar minDate = minCalendar(isCountdown);
            final Calendar maxDate = maxCalendar(isCountdown);
            final Calendar current = clampCalendar(minDate, maxDate, isCountdown);
            return current.getTime();
        }
        return null;
    }


    public TimeUnit getTimeUnit() {
        // Returns DAYS before initUnitGroup has run, and toTimeUnit also maps -1 (nothing checked)
        // to DAYS.
        return unitGroup != null ? toTimeUnit(unitGroup.getCheckedRadioButtonId()) : TimeUnit.DAYS;
    }

    public void setOnDateSelectedListener(DateSelectListener listener) {
        this.dateListener = listener;
    }

    public void setOnTimeUnitSelectedListener(TimeUnitListener listener) {
        this.unitListener = listener;
    }

    public void setSelectTimeUnit(TimeUnit unit) {
        if (unitGroup != null) {
            unitGroup.check(toUnitResId(unit));
        }
    }

    public final int toUnitResId(TimeUnit unit) {
        switch (unit) {
            case SECONDS:
                return R.id.time_unit_seconds;
            case MINUTES:
                return R.id.time_unit_minutes;
            case HOURS:
                return R.id.time_unit_hour;
            case DAYS:
            // Units without a button, such as MILLISECONDS, map to the day button.
            default:
                return R.id.time_unit_day;
        }
    }

    public final TimeUnit toTimeUnit(@IdRes int unitResId) {
        switch (unitResId) {
            case R.id.time_unit_seconds:
                return TimeUnit.SECONDS;

            case R.id.time_unit_minutes:
                return TimeUnit.MINUTES;

            case R.id.time_unit_hour:
                return TimeUnit.HOURS;

            case R.id.time_unit_day:
            default:
                return TimeUnit.DAYS;
        }
    }

    public final Calendar maxCalendar(boolean isCountdown) {
        // The countdown upper bound is December 31 ten years ahead, and the count-up bound is
        // today; both end at 23:59:59.998. For example, in year Y the countdown tops out at Dec
        // 31, Y+10, 23:59:59.998.
        final Calendar max = Calendar.getInstance();
        if (isCountdown) {
            max.add(Calendar.YEAR, 10);
            max.set(Calendar.MONTH, Calendar.DECEMBER);
            max.set(Calendar.DATE, 31);
        }
        max.set(Calendar.HOUR_OF_DAY, 23);
        max.set(Calendar.MINUTE, 59);
        max.set(Calendar.SECOND, 59);
        max.set(Calendar.MILLISECOND, 998);
        return max;
    }

    public final Calendar minCalendar(boolean isCountdown) {
        // The count-up lower bound is January 1 ten years back, and the countdown bound is today;
        // both start at 00:00:00.000.
        final Calendar min = Calendar.getInstance();
        if (!isCountdown) {
            min.add(Calendar.YEAR, -10);
            min.set(Calendar.MONTH, Calendar.JANUARY);
            min.set(Calendar.DATE, 1);
        }
        min.set(Calendar.HOUR_OF_DAY, 0);
        min.set(Calendar.MINUTE, 0);
        min.set(Calendar.SECOND, 0);
        min.set(Calendar.MILLISECOND, 0);
        return min;
    }

    // Keeps the selected date if it lies within [minDate, maxDate], otherwise falls back to
    // the last (countdown) or first day of the current year.
    public final Calendar clampCalendar(Calendar minDate, Calendar maxDate, boolean isCountdown) {
        if (selectedDate != null) {
            final Calendar selected = Calendar.getInstance();
            selected.setTime(selectedDate);
            // Setting millisecond 1 lifts a date stored at exact midnight above the 0 ms lower
            // bound and keeps 23:59:59 below the 998 ms upper bound. For example, a countdown date
            // of today 00:00:00.000 becomes .001, compares >= min and is kept.
            selected.set(Calendar.MILLISECOND, 1);
            if (selected.compareTo(minDate) >= 0 && selected.compareTo(maxDate) <= 0) {
                return selected;
            }
        }
        // The fallback keeps the current time of day; only the month and day change.
        final Calendar current = Calendar.getInstance();
        if (isCountdown) {
            current.set(Calendar.MONTH, Calendar.DECEMBER);
            current.set(Calendar.DATE, 31);
        } else {
            current.set(Calendar.MONTH, Calendar.JANUARY);
            current.set(Calendar.DATE, 1);
        }
        return current;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindPreset(@NonNull WidgetPreset savePreset) {

    }


    public interface DateSelectListener {
        /**
         * assigned is true for dates chosen in the dialog and false for the computed date that
         * updateDisplay reports.
         */
        void onDateSelected(boolean isCountToDate, boolean assigned, @NonNull Date date, @NonNull String human, boolean fromUser);
    }


    public interface TimeUnitListener {
        void onTimeUnitSelected(@NonNull TimeUnit unit, boolean fromUser);
    }
}
