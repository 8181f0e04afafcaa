/*
 * Posts the CANCEL_WATCH_THREE_VIDEO analytics event whenever the dialog it is attached to is
 * cancelled.
 */
package wallpaper.detail;

import android.content.DialogInterface;

import app.widget.picker.AnalyticsEvent;
import app.widget.picker.EventBus;

public final class WatchCancelListener implements DialogInterface.OnCancelListener {
   @Override
   public void onCancel(DialogInterface dialog) {
      EventBus.post(AnalyticsEvent.CANCEL_WATCH_THREE_VIDEO);
   }
}
