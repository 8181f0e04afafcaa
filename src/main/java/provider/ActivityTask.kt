package provider

import com.telnerex.magicwidgets.provider.NorsaBexUseSetActivity

/**
 * One of the suit use-set screen's steps on the main thread, chosen by [kind]; [target] is the
 * screen.
 */
class ActivityTask(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The picked suit is bound to the widget and the widget reset (TaskRunnable 8): the
            // screen, opened from that widget, closes.
            1 -> (target as NorsaBexUseSetActivity).finish()
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
