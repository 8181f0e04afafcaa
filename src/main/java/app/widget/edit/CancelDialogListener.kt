/*
 * Handles a dialog being cancelled in one of two ways picked by kind. Kind 0 treats target as a
 * WidgetEditActivity and records a cancelled three-video watch. Any other kind closes a
 * TaskConfigDialog with its animation.
 */
package app.widget.edit

import android.content.DialogInterface
import app.pay.PayHelper
import app.widget.picker.EventBus
import app.widget.picker.AnalyticsEvent
import app.base.MagicWidgetPrefs
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog

class CancelDialogListener(val target: Any, val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface) {
        when (kind) {
            0 -> {
                (target as WidgetEditActivity).run {
                    // The coins reminder is flagged only for non-premium users whose stored
                    // preference flag is unset, which defaults to false.
                    if (!PayHelper.isPremium2() && !MagicWidgetPrefs.getInstance(this).getBoolean("k_s_c_p_w", false)) {
                        showCoinsRemind = true
                    }
                    // The event is kept on the activity as its pending action and also posted to
                    // EventBus.
                    pendingAction = AnalyticsEvent.CANCEL_WATCH_THREE_VIDEO
                    EventBus.post(pendingAction)
                }
            }
            else -> {
                (target as TaskConfigDialog).dismissWithAnimation()
            }
        }
    }
}
