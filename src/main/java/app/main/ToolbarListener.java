/*
 * Keeps MainActivity's toolbar in step with preset selection mode. A mode change records the flag
 * on the activity and rebuilds the toolbar for that mode. An item change relabels the toolbar's
 * delete button with the selected count and enables the button only when at least one item is
 * selected.
 */
package app.main;

import android.view.View;
import android.widget.TextView;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;
import com.telnerex.magicwidgets.main.MainActivity;
import app.bundle.ViewUtils;
import app.preset.PresetModeListener;

public final class ToolbarListener implements PresetModeListener {

    public final MainActivity activity;

    public ToolbarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onModeChanged(boolean entered) {
        // This is the flag TabSelectListener checks before stopping preset editing, so it must be
        // set whenever the mode changes.
        activity.inPresetSelection = entered;
        activity.setupToolbar(entered);
    }

    @Override
    public final void onItemChanged(int selectedCount, int totalCount, boolean allSelected) {
        MWToolbar toolbar = activity.toolbar;
        if (toolbar != null) {
            // The delete button label is selectedCount placed between "(" and ")".
            String text = ViewUtils.joinWithInt(
                    "(",
                    selectedCount,
                    ")"
            );
            // Example: a selectedCount of 3 gives the label "(3)" and an enabled button, and 0
            // gives "(0)" with a disabled one.
            View actionView = toolbar.alwaysMenuContainer;
            if (actionView != null) {
                View view = actionView.findViewById(R.id.toolbar_delete_btn);
                // A delete view that is not a TextView keeps its old label but is still enabled or
                // disabled below.
                if (view != null && view instanceof TextView) {
                    ((TextView) view).setText(text);
                }
            }
            MWToolbar currentToolbar = activity.toolbar;
            boolean enabled = selectedCount > 0;
            View currentActionView = currentToolbar.alwaysMenuContainer;
            if (currentActionView != null) {
                View view = currentActionView.findViewById(R.id.toolbar_delete_btn);
                if (view != null) {
                    view.setEnabled(enabled);
                }
            }
        }
    }
}
