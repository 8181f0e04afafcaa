/*
 * Dialog cancel listener that only posts the CANCEL_WATCH_THREE_VIDEO event to the EventBus.
 */
package app.quabeno;

import android.content.DialogInterface;

import app.widget.picker.AnalyticsEvent;
import app.widget.picker.EventBus;

public final class WatchVideoCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        EventBus.post(AnalyticsEvent.CANCEL_WATCH_THREE_VIDEO);
    }
}
