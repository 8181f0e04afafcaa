/*
 * Reward-video callback that unlocks a widget. Each progress report stores the watched count on
 * the activity. When watching finishes, it shows a success toast, resets the count and saves.
 */
package app.widget.edit;

import android.widget.Toast;

import app.widget.picker.AnalyticsEvent;
import app.widget.picker.WatchVideoDialog;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.edit.WidgetEditActivity;

public final class UnlockAdCallback extends WatchVideoDialog.WatchVideoCallback {
    public final WidgetEditActivity activity;
    public final Object payload;

    public UnlockAdCallback(WidgetEditActivity widgetEditActivity, Object obj) {
        this.activity = widgetEditActivity;
        this.payload = obj;
    }

    @Override
    public final void onFinished() {
        Toast.makeText(this.activity, R.string.mw_success_to_unclock_widget, Toast.LENGTH_SHORT).show();
        this.activity.unusedCounter = 0;
        WidgetEditActivity widgetEditActivity = this.activity;
        widgetEditActivity.pendingAction = AnalyticsEvent.SAVE_SUC_AFTER_THREE_VIDEO;
        // payload must be a Boolean or null; any other type throws ClassCastException here.
        // pendingAction is set first, so it is already in place when the save runs.
        widgetEditActivity.saveWithRewardCheck((Boolean) this.payload);
    }

    @Override
    public final void onWatched(int i) {
        this.activity.unusedCounter = i;
    }
}
