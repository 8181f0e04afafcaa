/*
 * Builds a bottom sheet in code, with one centred text row per entry of LABELS, and highlights the
 * row whose index equals selectedIndex. Each row's listener captures its own index and resolved
 * label, so the callback receives the same text the user saw. The sheet dismisses itself after the
 * callback.
 */
package app.ui.click;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telnerex.magicwidgets.R;

/**
 * Bottom sheet listing the repeat cycles in index order: 0 none, 1 day, 2 week, 3 month, 4 year
 * (the order the task and schedule editors map back). A tap reports the index and its label, then
 * closes the sheet.
 */
public final class CycleSelectDialog extends BottomSheetDialog {

    public interface OnCycleSelectListener {
        void onCycleSelected(int index, String label);
    }

    /**
     * The order of this array defines the indexes passed to onCycleSelected; inserting or
     * reordering entries changes what each index means to the listener.
     */
    public static final int[] LABELS = {
            R.string.mw_schedule_cycle_none,
            R.string.mw_schedule_cycle_day,
            R.string.mw_schedule_cycle_week,
            R.string.mw_schedule_cycle_month,
            R.string.mw_schedule_cycle_year
    };

    public CycleSelectDialog(Context context, int selectedIndex, OnCycleSelectListener listener) {
        super(context, R.style.BottomSheetDialog);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int rowHeight = context.getResources().getDimensionPixelSize(R.dimen.mw_life_row_height);
        for (int i = 0; i < LABELS.length; i++) {
            // Copied into final locals so that each lambda keeps its own row's values.
            final int index = i;
            final String label = context.getString(LABELS[i]);
            TextView row = new TextView(context);
            row.setText(label);
            row.setGravity(Gravity.CENTER);
            // An index outside 0 to 4, such as -1, highlights no row.
            row.setSelected(i == selectedIndex);
            row.setTextColor(context.getColor(i == selectedIndex ? R.color.mw_life_accent : R.color.mw_life_text));
            row.setOnClickListener((View v) -> {
                // With a null listener a tap still closes the sheet.
                if (listener != null) {
                    listener.onCycleSelected(index, label);
                }
                dismiss();
            });
            // Each row takes the full width and a fixed height from the dimension resource.
            list.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
        }
        setContentView(list);
    }
}
