/*
 * Runs one background step for the suit picker activity, chosen by kind; only kind 0 exists, and
 * any other kind throws.
 */
package widgetprovider

import app.bundle.Strings
import app.main.Analytics
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.provider.NorsaBexUseSetActivity

/**
 * A background step of the suit picker, chosen by kind. Kind 0 (the picker opened from a suit
 * widget): logs the set-button event when this widget already has a slot, as the widget picker
 * does (widget3.UseSetRunnable 0).
 */
class WidgetSuitCallback(private val activity: NorsaBexUseSetActivity, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // The slot is looked up by the picker's widget id on the running thread, and the
                // event is logged only when a slot exists, so a widget without a slot logs
                // nothing.
                if (DBDataManager.getDatabase(activity).getUseSettingDao().findSlotById(activity.widgetId.toLong()) != null) {
                    Analytics.logEvent(Strings.toBundle("btn", "launcher_widget_set"))
                }
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
