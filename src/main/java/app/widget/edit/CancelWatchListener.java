/*
 * When the dialog this listener is attached to is cancelled, it logs CANCEL_WATCH_THREE_VIDEO
 * through EventBus.trackEvent.
 */
package app.widget.edit;

import android.content.DialogInterface;

import app.widget.picker.AnalyticsEvent;
import app.widget.picker.EventBus;

public final class CancelWatchListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        EventBus.trackEvent(AnalyticsEvent.CANCEL_WATCH_THREE_VIDEO);
    }
}
