package placeholder

import app.widget.edit.CancelDialogListener
import app.widget.edit.UnlockAdCallback
import app.widget.picker.EventBus
import app.widget.picker.WatchVideoDialog
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.WidgetEditActivity

/**
 * A screen's watch-video offer (the EventBus DEFAULT handler), chosen by [kind]; [target] is the
 * screen.
 */
class ImageWidgetPlaceholder(private val target: Any, private val kind: Int) : EventBus.Listener {
    override fun onEvent(value: Any?, callback: Function0<Unit>) {
        when (kind) {
            1 -> {
                // The widget editor, posted with the save's isAd flag: three videos unlock the
                // paid parts, then the widget is saved; the count watched so far is kept.
                val activity = target as WidgetEditActivity
                if (activity.isFinishing || activity.isDestroyed) return
                val dialog = WatchVideoDialog(activity, "sub_failure")
                dialog.setContentText(activity.getString(R.string.mw_watch_video_to_use_widget, 3))
                dialog.setWatchedCount(activity.unusedCounter)
                dialog.setOnWatchClickListener(UnlockAdCallback(activity, value))
                dialog.setOnCancelListener(CancelDialogListener(activity, 0))
                activity.currentDialog = dialog
                dialog.show()
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
