/*
 * Forwards view events from ViewCache to the activity's edit controller: a created picker view is
 * attached as a tool view, and a released one has its tool state restored. Both calls are skipped
 * while the activity has no controller yet or the view is null.
 */
package com.telnerex.magicwidgets.edit;

import app.widget.edit.DelegatingWidgetController;
import app.widget.edit.ViewType;
import app.widget.picker.EditorPickerView;

public final class WidgetEditCallback implements ViewCache.ViewListener {
    public final WidgetEditActivity activity;

    public WidgetEditCallback(WidgetEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onViewReleased(ViewType viewType, EditorPickerView view) {
        DelegatingWidgetController editManager = activity.editManager;
        if (editManager != null && view != null)
            editManager.restoreToolState(viewType, view);
    }

    @Override
    public final void onViewCreated(ViewType viewType, EditorPickerView view) {
        DelegatingWidgetController editManager = activity.editManager;
        if (editManager != null && view != null)
            editManager.attachToolView(viewType, view);
    }
}
