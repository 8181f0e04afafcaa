/*
 * Dispatches a single int value to a target chosen by type code: a typeface failure, an ad display
 * for a fragment, or, for any other code, a requery result.
 */
package app.tasks

import com.telnerex.magicwidgets.receivers.MWReceiver
import app.mimetec.MimeTecAllFragment
import app.task.reminder.WidgetRequeryCallback
import fonts.TypefaceCallback

class IntDispatchTask(val target: Any?, val value: Int, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val listener = target as TypefaceCallback
                listener.onTypefaceRetrievalFailed(value)
            }
            3 -> {
                val fragment = target as MimeTecAllFragment
                try {
                    // Any exception from loading or showing the ad is swallowed.
                    fragment.adLoader.value.showAd(value, MimeTecAllFragment.LoadingStateListener(fragment))
                } catch (ignored: Exception) {
                }
            }
            else -> {
                // A null target makes this branch do nothing.
                val receiver = target as MWReceiver.ReceiverMarker?
                receiver?.let {
                    (it as WidgetRequeryCallback).onRequeryResult(value)
                }
            }
        }
    }
}
