/*
 * Shows four check boxes (date, week, time, power) and keeps a boolean per box that follows its
 * checked state. Each box has two listeners. The checked-change callback updates the matching
 * field and sends all four values to settingsListener, while the click callback only logs the new
 * state to Analytics. Changes made through setCheckStates fire the first but not the second.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;

import core.app.common.edit.Analytics;
import core.app.common.edit.panel.PresetBinder;

public class DisplaySetView extends ConstraintLayout implements PresetBinder, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public CheckBox dateBox;
    public CheckBox weekBox;
    public CheckBox timeBox;
    public CheckBox powerBox;

    /**
     * These fields change only through onCheckedChanged; they start false and are not read back
     * from the boxes.
     */
    public boolean dateChecked;
    public boolean weekChecked;
    public boolean timeChecked;
    public boolean powerChecked;

    public DisplaySettingsListener settingsListener;

    public DisplaySetView(Context context) {
        this(context, null);
    }

    public DisplaySetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplaySetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mw_display_set_view, this);

        dateBox = findViewById(R.id.mw_date);
        weekBox = findViewById(R.id.mw_week);
        timeBox = findViewById(R.id.mw_time);
        powerBox = findViewById(R.id.mw_power);

        dateBox.setOnCheckedChangeListener(this);
        weekBox.setOnCheckedChangeListener(this);
        timeBox.setOnCheckedChangeListener(this);
        powerBox.setOnCheckedChangeListener(this);

        dateBox.setOnClickListener(this);
        weekBox.setOnClickListener(this);
        timeBox.setOnClickListener(this);
        powerBox.setOnClickListener(this);
    }


    public void setCheckStates(boolean date, boolean week, boolean time, boolean showPower) {
        // Each box whose state actually changes fires onCheckedChanged, so the listener may hear
        // partial updates. Starting from all unchecked, setCheckStates(true, false, true, false)
        // yields (true,false,false,false) and then (true,false,true,false).
        dateBox.setChecked(date);
        weekBox.setChecked(week);
        timeBox.setChecked(time);
        powerBox.setChecked(showPower);
    }


    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindPreset(@NonNull WidgetPreset savePreset) {

    }

    @Override
    public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (buttonView == dateBox) {
            dateChecked = isChecked;
        } else if (buttonView == weekBox) {
            weekChecked = isChecked;
        } else if (buttonView == timeBox) {
            timeChecked = isChecked;
        } else if (buttonView == powerBox) {
            powerChecked = isChecked;
        }
        // Sends the whole set each time, so a receiver never has to merge single-box changes.
        if (settingsListener != null) {
            settingsListener.onDisplaySettingsChanged(dateChecked, weekChecked, timeChecked, powerChecked);
        }
    }

    public void setDisplaySettingsChangedListener(@NonNull DisplaySettingsListener listener) {
        // Replaces any earlier listener; changes made before it is set are kept in the fields but
        // not replayed.
        this.settingsListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The click arrives after CompoundButton has toggled itself, so isChecked() already gives
        // the new state.
        if (v == dateBox) {
            Analytics.logDateToggled(dateBox.isChecked());
        }else if (v == weekBox) {
            Analytics.logWeekToggled(weekBox.isChecked());
        }else if (v == timeBox) {
            Analytics.logTimeToggled(timeBox.isChecked());
        }else if (v == powerBox) {
            Analytics.logPowerToggled(powerBox.isChecked());
        }
    }


    public interface DisplaySettingsListener {
        void onDisplaySettingsChanged(boolean dateChecked, boolean weekChecked, boolean timeChecked, boolean powerChecked);
    }
}
