/*
 * On a click, first saves the widget to the database with the flag fixed at construction, and then
 * finishes the activity with a result. The order matters: the save is started before the activity
 * closes.
 */
package app.widget.edit;

import android.view.View;

import com.telnerex.magicwidgets.edit.WidgetEditActivity;

public final class ToggleClickListener implements View.OnClickListener {
    public final WidgetEditActivity activity;
    public final boolean enabled;

    public ToggleClickListener(WidgetEditActivity widgetEditActivity, boolean z) {
        this.activity = widgetEditActivity;
        this.enabled = z;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveToDatabase(this.enabled);
        this.activity.finishWithResult(true, true);
    }
}
