/*
 * Lets the user choose how often an image widget steps to its next image. The interval label and
 * the edit icon both open a radio-button dialog. On confirm, the checked button is looked up in
 * intervalOptions, which gives a millisecond value, a label string resource and a name; the label
 * is shown and the value and name go to the listener. setIntervalMs works the other way, from a
 * stored millisecond value to the matching button and label. checkedId keeps the choice between
 * dialog openings.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;

import app.ui.click.BaseDialog;
import core.app.common.module.edit.PresetBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Image widget loop interval selection
 */

public class ImagesLoopIntervalPickView extends ConstraintLayout implements PresetBinder, View.OnClickListener {

    public int checkedId = R.id.mw_no_loop; // Always select no loop by default
    /**
     * Keyed by radio button id. The value's array holds the interval in milliseconds at index 0
     * and the label string resource at index 1, and second holds the name passed to the listener.
     */
    public final Map<Integer, Pair<int[], String>> intervalOptions;
    public OnIntervalPickedListener listener;
    public TextView intervalView;

    public ImagesLoopIntervalPickView(Context context) {
        this(context, null);
    }

    public ImagesLoopIntervalPickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagesLoopIntervalPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

        // key is resId, val is <time millis, text>
        intervalOptions = new HashMap<>(7);
        // -1 stands for no looping. setIntervalMs can map a stored -1 back to this button.
        intervalOptions.put(R.id.mw_no_loop, Pair.create(new int[]{-1, R.string.mw_image_not_play}, "no_loop"));
        intervalOptions.put(R.id.mw_5s, Pair.create(new int[]{5 * 1000, R.string.mw_image_play_5s}, "5s"));
        intervalOptions.put(R.id.mw_10s, Pair.create(new int[]{10 * 1000, R.string.mw_image_play_10s}, "10s"));
        intervalOptions.put(R.id.mw_30s, Pair.create(new int[]{30 * 1000, R.string.mw_image_play_30s}, "30s"));
        intervalOptions.put(R.id.mw_1min, Pair.create(new int[]{60 * 1000, R.string.mw_image_play_1min}, "1min"));
        intervalOptions.put(R.id.mw_30min, Pair.create(new int[]{30 * 60 * 1000, R.string.mw_image_play_30min}, "30min"));
        intervalOptions.put(R.id.mw_1h, Pair.create(new int[]{60 * 60 * 1000, R.string.mw_image_play_1h}, "1h"));
        // 24 * 3600 * 1000 = 86,400,000, which still fits in an int.
        intervalOptions.put(R.id.mw_1d, Pair.create(new int[]{24 * 3600 * 1000, R.string.mw_image_play_1d}, "1d"));
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.mw_images_loop_interval_pick_view, this);
        intervalView = findViewById(R.id.interval);
        intervalView.setOnClickListener(this);
        findViewById(R.id.editIcon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showIntervalDialog();
    }

    public final void showIntervalDialog() {
        final BaseDialog dialog = new BaseDialog(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.mw_images_loop_interval_pick_dialog, null);

        RadioGroup radioGroup = contentView.findViewById(R.id.mw_loop_interval_radio_group);
        // Opens the dialog with the last confirmed or restored choice already checked.
        radioGroup.check(checkedId); // 显示之前也选择的时间
        View cancelBtn = contentView.findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(v -> dialog.dismiss());
        View confirmBtn = contentView.findViewById(R.id.confirm_button);
        confirmBtn.setOnClickListener(v -> onIntervalConfirmed(dialog, radioGroup, v));
        dialog.setCustomView(contentView);
        dialog.show();
    }

    private void onIntervalConfirmed(BaseDialog dialog, RadioGroup radioGroup, View confirmBtn) {
        dialog.dismiss();
        // getCheckedRadioButtonId returns -1 when nothing is checked. -1 has no entry in the map,
        // so the dialog closes with no change and no callback.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        Pair<int[], String> intervalPair = intervalOptions.get(checkedId);
        if (intervalPair != null) {
            this.checkedId = checkedId;
            intervalView.setText(intervalPair.first[1]);
            if (listener != null) {
                listener.onIntervalPicked(intervalPair.first[0], intervalPair.second);
            }
        }
    }

    /**
     * The int interval is widened to long for the comparison. A value with no matching option
     * leaves the current button and label unchanged, and the listener is not called.
     */
    public void setIntervalMs(long intervalMs) {
        for (Map.Entry<Integer, Pair<int[], String>> entry : intervalOptions.entrySet()) {
            if (entry.getValue().first[0] == intervalMs) {
                checkedId = entry.getKey();
                intervalView.setText(entry.getValue().first[1]);
                break;
            }
        }
    }

    public void setOnIntervalPickedListener(OnIntervalPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void b(WidgetPreset preset) {

    }

    @Override
    public View getView() {
        return this;
    }

    public interface OnIntervalPickedListener {

        /**
         * millis is -1 for no loop. presetName is the option's short name, such as "5s" or "1d".
         */
        void onIntervalPicked(int millis, String presetName);

    }
}
