/*
 * Two radio buttons choose a light or dark handle color, encoded as 1 for light and 0 otherwise.
 * Checked changes are forwarded to the HandleColorListener as that code, and setCurrentHandleColor
 * checks the matching button.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;
import com.obrora.app.edit.ui.PresetBinder;

public class HandleColorPickerView extends ConstraintLayout implements PresetBinder, RadioGroup.OnCheckedChangeListener {

    public RadioGroup radioGroup;
    public HandleColorListener listener;

    public HandleColorPickerView(Context context) {
        this(context, null);
    }

    public HandleColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandleColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mw_handle_color_picker_view, this);
        radioGroup = findViewById(R.id.mw_handle_color_radio_group);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Any other checked id, including none (-1), gives 0.
     */
    public int getCheckedColor() {
        return radioGroup.getCheckedRadioButtonId() == R.id.mw_handle_color_light_btn ? 1 : 0;
    }

    @Override
    public void bindPreset(WidgetPreset info) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (listener != null) {
            // Reports 1 when the light button is checked and 0 for any other id.
            listener.onColorChanged(checkedId == R.id.mw_handle_color_light_btn ? 1 : 0);
        }
    }

    public void setCurrentHandleColor(int color) {
        if (radioGroup != null) {
            // Any value other than 1 checks the dark button. RadioGroup.check fires
            // onCheckedChanged when the checked button changes, so a listener that is set is told
            // as well.
            radioGroup.check(color == 1 ? R.id.mw_handle_color_light_btn : R.id.mw_handle_color_dark_btn);
        }
    }

    public void setOnCheckedChangedListener(HandleColorListener listener) {
        this.listener = listener;
    }

    public interface HandleColorListener {

        void onColorChanged(int light);
    }
}
