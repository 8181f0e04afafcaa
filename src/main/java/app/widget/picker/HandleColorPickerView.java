/*
 * Radio-group panel that chooses between a light and a dark handle color, reported as an integer
 * code: 1 for the light button and 0 otherwise. Checking a button, either by the user or through
 * setCurrentHandleColor, reaches onCheckedChanged, which forwards the code to the listener if one
 * is set.
 */
package app.widget.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;

public final class HandleColorPickerView extends ConstraintLayout
        implements EditorPickerView,
        RadioGroup.OnCheckedChangeListener {

    public interface OnHandleColorChangedListener {
        void onColorChanged(int color);
    }

    public RadioGroup colorGroup;
    public TextView titleView;

    public OnHandleColorChangedListener listener;

    public HandleColorPickerView(Context context) {
        super(context, null, 0);

        LayoutInflater.from(context).inflate(R.layout.mw_handle_color_picker_view, this);

        colorGroup = findViewById(R.id.mw_handle_color_radio_group);
        titleView = findViewById(R.id.title);

        colorGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        OnHandleColorChangedListener l = this.listener;
        if (l != null) {
            l.onColorChanged(
                    checkedId == R.id.mw_handle_color_light_btn ? 1 : 0
            );
        }
    }

    public void setOnCheckedChangedListener(OnHandleColorChangedListener listener) {
        this.listener = listener;
    }

    public void setTitle(int title) {
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Any color other than 1 checks the dark button. RadioGroup.check fires the change listener
     * when the checked button changes, so a listener that is already set hears this call.
     */
    public void setCurrentHandleColor(int color) {
        RadioGroup colorGroup = this.colorGroup;
        if (colorGroup != null) {
            colorGroup.check(
                    color == 1 ? R.id.mw_handle_color_light_btn
                            : R.id.mw_handle_color_dark_btn
            );
        }
    }

    /**
     * Same mapping as onCheckedChanged, so 0 is also returned when nothing is checked.
     */
    public int getCheckedColor() {
        return colorGroup.getCheckedRadioButtonId() == R.id.mw_handle_color_light_btn ? 1 : 0;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destroy() {
    }
}
