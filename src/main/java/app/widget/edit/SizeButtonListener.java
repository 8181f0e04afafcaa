/*
 * On a click, saves the widget at the 4x4 size and notifies. It passes on the flag that was fixed
 * when the listener was built, so each button instance always sends the same value.
 */
package app.widget.edit;

import android.view.View;

import com.telnerex.magicwidgets.edit.WidgetEditActivity;

import widget3.WidgetSize;

public final class SizeButtonListener implements View.OnClickListener {
    public final WidgetEditActivity activity;
    public final boolean enabled;

    public SizeButtonListener(WidgetEditActivity widgetEditActivity, boolean z) {
        this.activity = widgetEditActivity;
        this.enabled = z;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveAndNotify(WidgetSize.SIZE_4X4, this.enabled);
    }
}
