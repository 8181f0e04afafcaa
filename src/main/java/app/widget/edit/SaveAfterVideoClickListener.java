/*
 * Click handler that tags the edit activity's pending action with the save-after-one-video
 * analytics event, sets saveMode to 4, and then starts saveWithRewardCheck with the stored
 * needGuide flag.
 */
package app.widget.edit;

import android.view.View;

import app.widget.picker.AnalyticsEvent;

import com.telnerex.magicwidgets.edit.WidgetEditActivity;

public final class SaveAfterVideoClickListener implements View.OnClickListener {
    public final WidgetEditActivity activity;
    public final boolean needGuide;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AnalyticsEvent analyticsEvent = AnalyticsEvent.SAVE_SUC_AFTER_ONE_VIDEO;
        WidgetEditActivity widgetEditActivity = this.activity;
        // Both fields are written before the save call so that saveWithRewardCheck can read them.
        widgetEditActivity.pendingAction = analyticsEvent;
        widgetEditActivity.saveMode = 4;
        widgetEditActivity.saveWithRewardCheck(this.needGuide);
    }

    public SaveAfterVideoClickListener(WidgetEditActivity widgetEditActivity, boolean z) {
        this.activity = widgetEditActivity;
        this.needGuide = z;
    }
}
