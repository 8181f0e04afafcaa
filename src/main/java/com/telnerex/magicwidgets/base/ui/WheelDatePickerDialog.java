/*
 * Builds and drives a dialog of scroll wheels for year, month, day, weekday, hour and minute, and
 * reports the chosen moment to an OnDateSetListener when confirm is clicked. Builder collects
 * options and copies them into a freshly constructed dialog, toggling the view groups, label
 * widths, wheel text size and the optional no-end-time row. The dialog keeps the selection both as
 * zero-padded strings (yearText and the rest) and as wheel positions into parallel string lists.
 * The month list depends on the selected year and the day list on year and month, so the update
 * methods must run year, then month, then day. Builder and setCalendar set needsRefresh, and
 * show() rebuilds the date lists before displaying.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.telnerex.magicwidgets.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.ui.click.BaseDialog;
import app.ui.click.EndTimeToggleListener;
import app.ui.click.WheelSelectListener;

import display.DensityUtils;

/**
 * 挂件的滚轮日期选择器实现: 滚轮日期选择类似 {@linkplain android.app.DatePickerDialog}, 不同的是我们可以定制显示的内容, 比如显示星期.
 */
public final class WheelDatePickerDialog extends BaseDialog implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Zero-pads values below 10 to two digits, so 5 gives "05" and 12 gives "12"; every wheel list
     * stores its entries in this form, and the selected-text fields must match it for
     * setCurrentItem to find them.
     */
    public static String padNumber(int i) {
        return i < 10 ? ("0" + i) : String.valueOf(i);
    }

    public interface OnDateSetListener {
        /**
         * 点击确定按钮时被调用
         *
         * @param date            选择的日期
         * @param formatStr       经过格式化后的日期字符串
         * @param hideEndTimeFlag 是否勾选了没有结束时间
         */
        void onDateSet(Date date, String formatStr, boolean hideEndTimeFlag);
    }

    public static final class Builder {
        /**
         * Each field is copied into the dialog only inside build(), so changes made after build()
         * have no effect on that dialog.
         */
        public final Context context;
        public final OnDateSetListener listener;//实际调用是在dialog中调用该listener
        public CharSequence title;
        public float textSizeValue;
        public boolean showTimeFlag, showDateFlag = true, showWeekFlag;
        public Pair<Integer, Integer> hourRangeValue;
        /**
         * Both calendars start at the current time; the constructor only replaces their year,
         * month and day, so their time of day stays equal unless the caller swaps in other
         * instances.
         */
        public Calendar minDateValue = Calendar.getInstance(), maxDateValue = Calendar.getInstance();
        public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        public String noEndTimeText;

        public Builder(Context context, OnDateSetListener listener) {
            // Default bounds are 1970-01-01 to 2050-12-31, the same values the dialog's minDate
            // and maxDate arrays start with.
            minDateValue.set(1970, Calendar.JANUARY, 1);
            maxDateValue.set(2050, Calendar.DECEMBER, 31);

            this.context = context;
            this.listener = listener;
        }

        public final WheelDatePickerDialog build() {
            // Calendar.compareTo compares instants, so a minimum later than the maximum is
            // rejected before any dialog is created.
            if (minDateValue.compareTo(maxDateValue) > 0) {
                throw new IllegalArgumentException();
            }

            WheelDatePickerDialog dialog = new WheelDatePickerDialog(context);

            if (null != maxDateValue) {
                dialog.maxDate[0] = maxDateValue.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so one is added to store months as 1 to 12, the
                // form the month list and updateDayList compare against.
                dialog.maxDate[1] = maxDateValue.get(Calendar.MONTH) + 1;
                dialog.maxDate[2] = maxDateValue.get(Calendar.DAY_OF_MONTH);
                // Flags the dialog so show() rebuilds the year, month and day lists against the
                // new bounds.
                dialog.needsRefresh = true;
            }

            if (null != minDateValue) {
                dialog.minDate[0] = minDateValue.get(Calendar.YEAR);
                dialog.minDate[1] = minDateValue.get(Calendar.MONTH) + 1;
                dialog.minDate[2] = minDateValue.get(Calendar.DAY_OF_MONTH);
                dialog.needsRefresh = true;
            }

            dialog.listener = listener;

            //时间处理
            dialog.showTime = this.showTimeFlag;
            // The time group is shown or hidden first; when shown, the no-end-time checkbox top
            // (ConstraintSet.TOP, 3) is tied to the hour wheel bottom (ConstraintSet.BOTTOM, 4).
            dialog.timeGroup.setVisibility(showTimeFlag ? View.VISIBLE : View.GONE);
            if (showTimeFlag) {
                dialog.setLabelMinWidth(dialog.hourLabel);
                dialog.setLabelMinWidth(dialog.minuteLabel);
                ConstraintSet set = new ConstraintSet();
                set.clone(dialog.rootLayout);
                set.connect(R.id.no_end_time, 3, R.id.date_picker_hour, 4);
                set.applyTo(dialog.rootLayout);
            }

            //星期处理
            dialog.showWeek = this.showWeekFlag;
            dialog.weekGroup.setVisibility(showWeekFlag ? View.VISIBLE : View.GONE);
            if (showWeekFlag) {
                dialog.setLabelMinWidth(dialog.weekLabel);
            }

            //日期处理
            dialog.showDate = this.showDateFlag;
            // Runs after the time block, so when both date and time are shown this second
            // connection replaces the first and the checkbox sits below the year wheel instead.
            dialog.dateGroup.setVisibility(showDateFlag ? View.VISIBLE : View.GONE);
            if (showDateFlag) {
                dialog.setLabelMinWidth(dialog.yearLabel);
                dialog.setLabelMinWidth(dialog.monthLabel);
                dialog.setLabelMinWidth(dialog.dayLabel);
                ConstraintSet set = new ConstraintSet();
                set.clone(dialog.rootLayout);
                set.connect(R.id.no_end_time, 3, R.id.date_picker_year, 4);
                set.applyTo(dialog.rootLayout);
            }

            if (null != title) {
                String mTitle = title.toString();
                TextView view = dialog.titleView;
                if (null != view) {
                    view.setText(mTitle);
                }
            }

            if (null != dateFormat) {
                dialog.formatter = dateFormat;
            }

            // A non-empty text makes the no-end-time row visible and puts the same string in both
            // the option label and the content text; an empty or null text leaves that row as the
            // layout defines it.
            if (!TextUtils.isEmpty(noEndTimeText)) {
                String text = noEndTimeText;
                if (!TextUtils.isEmpty(text)) {
                    dialog.noEndTimeGroup.setVisibility(View.VISIBLE);
                    dialog.noEndTimeText.setText(text);
                    dialog.noTimeContentText.setText(text);
                }
            }

            // Zero means no size was set, leaving each wheel at its own default size.
            if (0f != textSizeValue) {
                dialog.textSize = textSizeValue;
                dialog.yearWheel.setTextSize(dialog.textSize);
                dialog.monthWheel.setTextSize(dialog.textSize);
                dialog.dayWheel.setTextSize(dialog.textSize);
                dialog.weekWheel.setTextSize(dialog.textSize);
                dialog.hourWheel.setTextSize(dialog.textSize);
                dialog.minuteWheel.setTextSize(dialog.textSize);
            }

            // Replacing the range requires rebuilding the hour list at once, because the
            // constructor already filled it from the default 0 to 24 range.
            if (null != hourRangeValue) {
                dialog.hourRange = hourRangeValue;
                dialog.updateHourList();
            }

            return dialog;
        }
    }

    /**
     * 是否展示时、分
     */
    public boolean showTime, showDate = true;
    /**
     * 是否展示星期
     */
    public boolean showWeek;
    /**
     * 年，月，日，星期，时，分的文本值
     */
    public String yearText = "", monthText = "", dayText = "", weekText = "", hourText = "", minuteText = "";
    /**
     * Called only from the confirm branch of onClick; when null, confirm still dismisses but
     * reports nothing.
     */
    public OnDateSetListener listener;
    public float textSize;
    /**
     * Passed unchanged to onDateSet as hideEndTimeFlag.
     */
    public boolean noEndTimeChecked;
    /**
     * Besides formatting the result, its pattern decides in onClick whether the hour and minute
     * wheels are read: only a pattern containing "HH:mm" uses them.
     */
    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Laid out as {year, month 1 to 12, day}; updateMonthList and updateDayList clip the first
     * year, month and day of the lists to these values.
     */
    public final int[] minDate = {1970, 1, 1};
    /**
     * Same layout as minDate, clipping the last year, month and day.
     */
    public final int[] maxDate = {2050, 12, 31};

    /**
     * Raw lists of zero-padded strings; each wheel's current index points into its matching list,
     * and the parsing code casts entries back to String.
     */
    public final ArrayList yearList = new ArrayList(), monthList = new ArrayList(), dayList = new ArrayList(), hourList = new ArrayList(), minuteList = new ArrayList();
    /**
     * Ordered Monday to Sunday, so index 0 is Monday and index 6 is Sunday; setCalendar and
     * updateWeekFromSelection rely on this order.
     */
    public List<String> weekList = new ArrayList<>();
    /**
     * first is inclusive and second exclusive, so the default gives "00" to "23" and a range of
     * (9, 18) gives "09" to "17".
     */
    public Pair<Integer, Integer> hourRange = new Pair<>(0, 24);//默认设置全天
    /**
     * needsRefresh is read and cleared by show(); dismissOnConfirm decides whether confirm closes
     * the dialog.
     */
    public boolean needsRefresh/*是否需要更新数据*/, dismissOnConfirm = true;//标志为true, 是否在确定以后自动关闭

    public WheelView yearWheel/*滚轮：年*/, monthWheel/*滚轮：月*/, dayWheel/*滚轮：日*/, weekWheel/*滚轮：周*/, hourWheel/*滚轮：时*/, minuteWheel/*滚轮：分*/;
    public TextView yearLabel/*年文字*/, monthLabel/*月文字*/, dayLabel/*天文字*/, weekLabel/*周文字*/, hourLabel/*时文字*/, minuteLabel/*分文字*/;
    //头部提示文字、取消、确定
    public TextView titleView, cancelButton, confirmButton;
    public ConstraintLayout rootLayout;
    public TextView noTimeContentText/*没有结束时间时的显示内容*/;
    //没有结束时间选项文字、CheckBox
    public TextView noEndTimeText;
    /**
     * Its checked-change listener is an EndTimeToggleListener attached at the end of the
     * constructor.
     */
    public MaterialCheckBox noEndTimeCheckBox;
    //时间、日期、周、没有结束时间
    public Group timeGroup, dateGroup, weekGroup, noEndTimeGroup;

    public WheelDatePickerDialog(Context context) {
        super(context);

        // Width starts as wrap-content and is set again to a fixed 317 dp only after the content
        // layout is attached.
        setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        rootLayout = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.mw_date_picker_layout, null);

        titleView = rootLayout.findViewById(R.id.date_picker_title);
        cancelButton = rootLayout.findViewById(R.id.btn_cancel);
        confirmButton = rootLayout.findViewById(R.id.btn_confirm);

        yearWheel = rootLayout.findViewById(R.id.date_picker_year);
        monthWheel = rootLayout.findViewById(R.id.date_picker_month);
        dayWheel = rootLayout.findViewById(R.id.date_picker_day);
        weekWheel = rootLayout.findViewById(R.id.date_picker_week);
        hourWheel = rootLayout.findViewById(R.id.date_picker_hour);
        minuteWheel = rootLayout.findViewById(R.id.date_picker_min);

        yearLabel = rootLayout.findViewById(R.id.date_picker_label_year);
        monthLabel = rootLayout.findViewById(R.id.date_picker_label_month);
        dayLabel = rootLayout.findViewById(R.id.date_picker_label_day);
        weekLabel = rootLayout.findViewById(R.id.date_picker_label_week);
        hourLabel = rootLayout.findViewById(R.id.date_picker_label_hour);
        minuteLabel = rootLayout.findViewById(R.id.date_picker_label_min);

        timeGroup = rootLayout.findViewById(R.id.mw_date_picker_time);
        dateGroup = rootLayout.findViewById(R.id.mw_date_picker_date);
        weekGroup = rootLayout.findViewById(R.id.mw_date_picker_week);
        noEndTimeGroup = rootLayout.findViewById(R.id.no_end_time_layout);
        noEndTimeCheckBox = rootLayout.findViewById(R.id.no_end_time);
        noEndTimeText = rootLayout.findViewById(R.id.no_end_time_text);
        noTimeContentText = rootLayout.findViewById(R.id.no_time_content_text);

        // textSize is read here during construction, and Builder.build() applies its own size again.
        if (0f != textSize) {
            yearWheel.setTextSize(textSize);
            monthWheel.setTextSize(textSize);
            dayWheel.setTextSize(textSize);
            weekWheel.setTextSize(textSize);
            hourWheel.setTextSize(textSize);
            minuteWheel.setTextSize(textSize);
        }

        //联动监听器添加
        yearWheel.setOnItemSelectedListener(new WheelSelectListener(this, 0));
        // Each wheel gets its own WheelSelectListener bound to this dialog with an integer tag:
        // year 0, month 2, day 3, week 4, hour 5, minute 1, so the tags do not follow wheel order.
        monthWheel.setOnItemSelectedListener(new WheelSelectListener(this, 2));
        dayWheel.setOnItemSelectedListener(new WheelSelectListener(this, 3));
        weekWheel.setOnItemSelectedListener(new WheelSelectListener(this, 4));
        hourWheel.setOnItemSelectedListener(new WheelSelectListener(this, 5));
        minuteWheel.setOnItemSelectedListener(new WheelSelectListener(this, 1));

        // Called in dependency order: months need a non-empty year list and the selected year,
        // days need both year and month lists.
        updateYearList();
        updateMonthList();
        updateDayList();

        //周
        weekList.clear();
        // The weekday names are loaded only when year and month lists exist; otherwise the week
        // wheel gets an empty list.
        if (!yearList.isEmpty() && !monthList.isEmpty()) {
            Resources resources = getContext().getResources();
            weekList = Arrays.asList(
                    resources.getString(R.string.mw_week_mon),
                    resources.getString(R.string.mw_week_tue),
                    resources.getString(R.string.mw_week_wed),
                    resources.getString(R.string.mw_week_thu),
                    resources.getString(R.string.mw_week_fri),
                    resources.getString(R.string.mw_week_sat),
                    resources.getString(R.string.mw_week_sun));
        }
        weekWheel.setDataList(weekList);
        weekWheel.setCurrentItem(this.weekText);

        //时
        updateHourList();

        //分
        minuteList.clear();
        // Minutes "00" to "59" are filled under the same condition as the week list.
        if (!yearList.isEmpty() && !monthList.isEmpty()) {
            for (int i = 0; i <= 59; i++) {
                minuteList.add(padNumber(i));
            }
        }
        minuteWheel.setDataList(minuteList);
        minuteWheel.setCurrentItem(this.minuteText);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // A click on the root layout matches neither button in onClick, so it is handled without
        // any action.
        rootLayout.setOnClickListener(this);

        this.noEndTimeCheckBox.setOnCheckedChangeListener(new EndTimeToggleListener(this));

        setContentLayout(rootLayout);
        setWindowWidth(DensityUtils.dpToPx(getContext(),317));
    }

    /**
     * Resolves the year from yearText, else from the first year list entry, else the current
     * calendar year; any parse failure also falls back to the current year. With an empty yearText
     * and a list starting "1970", the result is 1970.
     */
    public final int getSelectedYear() {
        ArrayList list = this.yearList;
        try {
            if (!TextUtils.isEmpty(this.yearText)) {
                return Integer.parseInt(this.yearText);
            }
            if (!list.isEmpty()) {
                return Integer.parseInt((String) list.get(0));
            }
        } catch (Exception ignored) {
        }
        Calendar instance = Calendar.getInstance();
        return instance.get(Calendar.YEAR);
    }

    public final void updateDayList() {
        // The list object is reused and cleared, so the wheel keeps referencing the same instance
        // across rebuilds.
        ArrayList list = this.dayList;
        list.clear();
        if (!this.yearList.isEmpty()) {
            ArrayList monthList = this.monthList;
            if (!monthList.isEmpty()) {
                Calendar calendar = Calendar.getInstance();
                int selectedYear = getSelectedYear();
                int selectedMonth;
                try {
                    if (!TextUtils.isEmpty(this.monthText)) {
                        // The month comes from monthText, else the first month entry, else the
                        // current month, matching how getSelectedYear picks the year.
                        selectedMonth = Integer.parseInt(this.monthText);
                    } else if (!monthList.isEmpty()) {
                        selectedMonth = Integer.parseInt((String) monthList.get(0));
                    } else {
                        selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    }
                } catch (Exception ignored) {
                    selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                }
                // 先置为1号, 避免月份切换时日期溢出到下个月
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // Year and month are set after the day is forced to 1; with day 1 fixed,
                // getActualMaximum gives, for example, 29 for February 2024 and 28 for February
                // 2023.
                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth - 1);
                int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                int firstDay;
                // The first day is clipped only in the exact minimum year and month, and the last
                // day only in the exact maximum year and month; with defaults, December 2050 still
                // runs 01 to 31.
                if (selectedYear == this.minDate[0] && selectedMonth == this.minDate[1]) {
                    firstDay = this.minDate[2];
                } else {
                    firstDay = 1;
                }
                if (selectedYear == this.maxDate[0] && selectedMonth == this.maxDate[1]) {
                    lastDay = this.maxDate[2];
                }
                for (int day = firstDay; day <= lastDay; day++) {
                    list.add(padNumber(day));
                }
            }
        }
        this.dayWheel.setDataList(list);
        // Reselects dayText by value; whether a missing value moves the wheel is up to WheelView.
        this.dayWheel.setCurrentItem(this.dayText);
    }

    public final void updateHourList() {
        ArrayList list = this.hourList;
        list.clear();
        // Hours are filled from hourRange only once year and month lists exist, the same condition
        // the constructor uses for weeks and minutes.
        if (!this.yearList.isEmpty() && !this.monthList.isEmpty()) {
            for (int hour = hourRange.first; hour < hourRange.second; hour++) {
                list.add(padNumber(hour));
            }
        }
        this.hourWheel.setDataList(list);
        this.hourWheel.setCurrentItem(this.hourText);
    }

    public final void updateMonthList() {
        ArrayList list = this.monthList;
        list.clear();
        if (!this.yearList.isEmpty()) {
            Calendar instance = Calendar.getInstance();
            int selectedYear = getSelectedYear();
            instance.set(Calendar.YEAR, selectedYear);
            // Months start at the minimum month only in the minimum year and end at the maximum
            // month only in the maximum year; with a minimum of 1970-03-15, 1970 lists 03 to 12
            // while 1971 lists 01 to 12.
            int firstMonth = 1;
            if (selectedYear == this.minDate[0]) {
                firstMonth = this.minDate[1];
            }
            int lastMonth = 12;
            if (selectedYear == this.maxDate[0]) {
                lastMonth = this.maxDate[1];
            }
            for (int month = firstMonth; month <= lastMonth; month++) {
                list.add(padNumber(month));
            }
        }
        this.monthWheel.setDataList(list);
        this.monthWheel.setCurrentItem(this.monthText);
    }

    public final void updateYearList() {
        ArrayList list = this.yearList;
        list.clear();
        // Both bounds are inclusive, so the defaults give 81 entries, "1970" to "2050".
        for (int year = this.minDate[0]; year <= this.maxDate[0]; year++) {
            list.add(padNumber(year));
        }
        this.yearWheel.setDataList(list);
        this.yearWheel.setCurrentItem(this.yearText);
    }

    public final void setCalendar(Calendar calendar) {
        if (null != calendar) {
            // A calendar at the epoch instant (zero milliseconds) is treated as unset and replaced
            // by the current time.
            if (calendar.getTimeInMillis() == 0L) {
                calendar = Calendar.getInstance();
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int week = calendar.get(Calendar.DAY_OF_WEEK);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);

            this.yearText = padNumber(year);
            this.monthText = padNumber(month);
            this.dayText = padNumber(day);
            // DAY_OF_WEEK runs Sunday = 1 to Saturday = 7, so Sunday maps to index 6 and every
            // other day to value minus 2; Wednesday (4) gives index 2 in the Monday-first
            // weekList.
            if (1 == week) {
                this.weekText = weekList.get(6);
            } else {
                this.weekText = weekList.get(week - 2);
            }
            this.hourText = padNumber(hour);
            this.minuteText = padNumber(min);

            WheelView wheelView = this.yearWheel;
            // Each wheel is updated only when present, and only by value; the lists themselves are
            // rebuilt later by show().
            if (null != wheelView) {
                wheelView.setCurrentItem(yearText);
            }
            wheelView = monthWheel;
            if (null != wheelView) {
                wheelView.setCurrentItem(monthText);
            }
            wheelView = this.dayWheel;
            if (null != wheelView) {
                wheelView.setCurrentItem(dayText);
            }
            wheelView = this.weekWheel;
            if (null != wheelView) {
                wheelView.setCurrentItem(weekText);
            }
            wheelView = this.hourWheel;
            if (null != wheelView) {
                wheelView.setCurrentItem(hourText);
            }
            wheelView = this.minuteWheel;
            if (null != wheelView) {
                wheelView.setCurrentItem(minuteText);
            }

            // The new year or month can change the clipped month and day ranges, so show() must
            // rebuild the lists.
            this.needsRefresh = true;//标识需要刷新列表
        }
    }

    public final void updateWeekFromSelection() {
        ArrayList yearList = this.yearList;
        // Reads the wheels' current indices straight into the lists, so every list must be
        // non-empty with the index in range.
        int year = Integer.parseInt((String) yearList.get(this.yearWheel.getCurrentItem()));
        ArrayList monthList = this.monthList;
        int month = Integer.parseInt((String) monthList.get(this.monthWheel.getCurrentItem()));
        ArrayList dayList = this.dayList;
        int day = Integer.parseInt((String) dayList.get(this.dayWheel.getCurrentItem()));
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, month - 1);
        instance.set(Calendar.DAY_OF_MONTH, day);
        // 7 is the value of Calendar.DAY_OF_WEEK; the result goes through the same
        // Sunday-to-index-6 mapping as setCalendar.
        int dayOfWeek = instance.get(7);
        if (1 == dayOfWeek) {
            this.weekText = weekList.get(6);
        } else {
            this.weekText = weekList.get(dayOfWeek - 2);
        }

        this.weekWheel.setCurrentItem(weekText);
    }

    @Override
    public final void onClick(View v) {
        // Cancel only dismisses; the listener is not notified.
        if (v == this.cancelButton) {
            this.dismiss();
        } else if (v == this.confirmButton) {
            if (null != listener) {
                ArrayList yearList = this.yearList;
                // The date is rebuilt from the wheel positions rather than from the selected-text
                // fields.
                int year = Integer.parseInt((String) yearList.get(this.yearWheel.getCurrentItem()));
                ArrayList monthList = this.monthList;
                int month = Integer.parseInt((String) monthList.get(this.monthWheel.getCurrentItem()));
                ArrayList dayList = this.dayList;
                int day = Integer.parseInt((String) dayList.get(this.dayWheel.getCurrentItem()));
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // Without "HH:mm" in the pattern the time is forced to 23:59, so with the default
                // "yyyy/MM/dd" the result is that day at 23:59:59.000.
                if (this.formatter.toPattern().contains("HH:mm")) {
                    ArrayList hourList = this.hourList;
                    int hour = Integer.parseInt((String) hourList.get(this.hourWheel.getCurrentItem()));
                    ArrayList minuteList = this.minuteList;
                    int minute = Integer.parseInt((String) minuteList.get(this.minuteWheel.getCurrentItem()));
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                }
                // Seconds are always 59 and milliseconds 0, also when hour and minute come from
                // the wheels.
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 0);

                listener.onDateSet(calendar.getTime(), this.formatter.format(calendar.getTime()), this.noEndTimeChecked);
            }
            // Applies whether or not a listener was set.
            if (dismissOnConfirm) {
                dismiss();
            }
        }
    }

    /**
     * 设置Title文本
     */
    @Override
    public final void setTitle(int resId) {
        // Overrides the dialog title to write into the layout's own title view, ignored when that
        // view is absent.
        TextView view = this.titleView;
        if (null != view) {
            view.setText(resId);
        }
    }

    @Override
    public final void show() {
        try {
            // Rebuilds in year, month, day order only when flagged, then clears the flag so later
            // show() calls skip the rebuild.
            if (this.needsRefresh) {
                updateYearList();
                updateMonthList();
                updateDayList();

                this.needsRefresh = false;//重置状态为等待
            }

            // Any exception from the rebuild or from super.show() is caught and dropped, so the
            // dialog then stays hidden with no error reported.
            super.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * 设置Label的最小宽度
     */
    public final void setLabelMinWidth(TextView label) {
        // 50 dp is converted to pixels for the current display through DensityUtils before being
        // set as the label's minimum width.
        label.setMinWidth(DensityUtils.dpToPx(this.getContext(),50));
    }
}
