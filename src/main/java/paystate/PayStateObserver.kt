package paystate

import androidx.lifecycle.Observer
import com.telnerex.magicwidgets.edit.WidgetEditActivity

/**
 * Follows the user's VIP state for one screen, chosen by [kind]; [target] is that screen.
 */
class PayStateObserver(private val target: Any, private val kind: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        when (kind) {
            1 -> {
                // The widget editor: when the state differs from the one it knows, the coins entry
                // and the tools' VIP badges follow it, and a save waiting on payment goes on.
                val activity = target as WidgetEditActivity
                if (value != activity.isVip) {
                    activity.isVip = value
                    activity.updateCoinsView()
                    activity.onPaymentResumed()
                }
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
