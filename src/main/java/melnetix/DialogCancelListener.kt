/*
 * Turns a dialog's cancel, by the back button or a tap outside, into one event-bus post; a dismiss
 * that isn't a cancel posts nothing.
 */
package melnetix

import android.content.DialogInterface
import app.widget.picker.AnalyticsEvent
import app.widget.picker.EventBus

/**
 * Cancelling the suit's watch-video dialog posts CANCEL_WATCH_THREE_VIDEO; NorsaBexDetailActivity
 * subscribes to it and offers the discount dialog.
 */
class DialogCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        EventBus.post(AnalyticsEvent.CANCEL_WATCH_THREE_VIDEO)
    }
}
