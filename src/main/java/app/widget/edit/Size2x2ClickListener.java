/*
 * Click handler that saves the widget being edited at WidgetSize.SIZE_2X2 through saveAndNotify
 * and forwards the saveToLibrary flag fixed at construction; the clicked view is ignored.
 */
package app.widget.edit;

import android.view.View;

import com.telnerex.magicwidgets.edit.WidgetEditActivity;

import widget3.WidgetSize;

public final class Size2x2ClickListener implements View.OnClickListener {
    public final WidgetEditActivity activity;
    public final boolean saveToLibrary;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int saveModeNone = WidgetEditActivity.SAVE_MODE_NONE;
        this.activity.saveAndNotify(WidgetSize.SIZE_2X2, this.saveToLibrary);
    }

    public Size2x2ClickListener(WidgetEditActivity widgetEditActivity, boolean z) {
        this.activity = widgetEditActivity;
        this.saveToLibrary = z;
    }
}
