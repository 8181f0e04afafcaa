/*
 * Shows the current loop interval and, when the label or the edit icon is tapped, opens a dialog
 * of radio choices to change it. Each radio button id keys intervalOptions, whose entry gives the
 * interval in milliseconds, the string resource for the label, and a short tag. Confirming stores
 * the checked id, updates the label and reports the milliseconds to the listener. setIntervalMs
 * works the other way, mapping milliseconds to a checked id.
 */
package app.widget.picker;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import app.ui.click.BaseDialog;

import java.util.HashMap;
import java.util.Map;

public final class LoopIntervalPickView extends ConstraintLayout
        implements EditorPickerView, View.OnClickListener {

    public interface OnIntervalPickedListener {
        /** The interval confirmed in the dialog, in ms (-1: no loop). */
        void onIntervalPicked(int intervalMs);
    }

    /**
     * Holds the id of the checked radio button, not a position, and starts at the no-loop option.
     */
    public int selectedIndex = R.id.mw_no_loop;
    /**
     * In each value, first[0] is the interval in ms, first[1] the label's string resource, and
     * second a short tag.
     */
    public final HashMap<Integer,
            Pair<int[], String>> intervalOptions;

    public TextView intervalText;
    public OnIntervalPickedListener listener;

    public LoopIntervalPickView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(getContext()).inflate(
                R.layout.mw_images_loop_interval_pick_view, this
        );

        intervalText = findViewById(R.id.interval);
        intervalText.setOnClickListener(this);

        findViewById(R.id.editIcon).setOnClickListener(this);

        intervalOptions = new HashMap<Integer, Pair<int[], String>>(7) {{
           put(R.id.mw_no_loop, Pair.create(
                   new int[] { -1, R.string.mw_image_not_play },
                   "no_loop"
           ));
           put(R.id.mw_5s, Pair.create(
                   new int[] { 5 * 1000, R.string.mw_image_play_5s },
                   "5s"
           ));
           put(R.id.mw_10s, Pair.create(
                   new int[] { 10 * 1000, R.string.mw_image_play_10s },
                   "10s"
           ));
           put(R.id.mw_30s, Pair.create(
                   new int[] { 30 * 1000, R.string.mw_image_play_30s },
                   "30s"
           ));
           put(R.id.mw_1min, Pair.create(
                   new int[] { 60 * 1000, R.string.mw_image_play_1min },
                   "1min"
           ));
           put(R.id.mw_30min, Pair.create(
                   new int[] { 30 * 60 * 1000, R.string.mw_image_play_30min },
                   "30min"
           ));
           put(R.id.mw_1h, Pair.create(
                   new int[] { 60 * 60 * 1000, R.string.mw_image_play_1h },
                   "1h"
           ));
           // 24 * 60 * 60 * 1000 = 86,400,000 ms, well within int range, so none of these products
           // overflow.
           put(R.id.mw_1d, Pair.create(
                   new int[] { 24 * 60 * 60 * 1000, R.string.mw_image_play_1d },
                   "1d"
           ));
        }};
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every tap, preset to the last confirmed choice; cancelling
        // leaves selectedIndex and the label unchanged.
        BaseDialog dialog = new BaseDialog(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(
                R.layout.mw_images_loop_interval_pick_dialog, null
        );

        RadioGroup intervalRadioGroup = dialogView.findViewById(R.id.mw_loop_interval_radio_group);
        intervalRadioGroup.check(selectedIndex);
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(
                (v1 -> dialog.dismiss())
        );
        dialogView.findViewById(R.id.confirm_button).setOnClickListener(
                v1 -> {
                    // Only confirm commits the choice: the label gets the option's string resource
                    // and the listener gets its milliseconds.
                    selectedIndex = intervalRadioGroup.getCheckedRadioButtonId();
                    intervalText.setText(
                            intervalOptions.get(selectedIndex).first[1]
                    );
                    if (listener != null) {
                        listener.onIntervalPicked(intervalOptions.get(selectedIndex).first[0]);
                    }
                    dialog.dismiss();
                }
        );

        dialog.setContent(dialogView);
        dialog.show();
    }

    public void setOnIntervalPickedListener(OnIntervalPickedListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the option whose milliseconds equal ms, then updates the label without calling the
     * listener. Values are unique, so iteration order does not matter; an unlisted value such as
     * 300000 (5 min) matches nothing and keeps the previous choice.
     */
    public void setIntervalMs(long ms) {
        for (Map.Entry<Integer, Pair<int[], String>> optionEntry
                : this.intervalOptions.entrySet()) {
            if (optionEntry.getValue().first[0] == ms) {
                selectedIndex = optionEntry.getKey();
                intervalText.setText(
                        intervalOptions.get(selectedIndex).first[1]
                );
                break;
            }
        }

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destroy() {
    }
}
