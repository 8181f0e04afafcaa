/*
 * Casts each listener value to a name and an optional error. It bundles the page's source with the
 * error's message and logs through the registry's launcher. Two failure names also show a toast.
 */
package app.subscribe

import android.os.Bundle
import android.widget.Toast
import androidx.core.util.Pair
import billing.PurchaseRegistry
import com.obrora.pay_gp.ui.SubscribeActivity
import com.telnerex.magicwidgets.R

/**
 * The billing events and clicks of the subscription page, (name, error): each is logged with its
 * error; a failed purchase (not a cancel) or restore is told to the user.
 */
class AnalyticsEventHandler(private val activity: SubscribeActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A null value, null name or empty name is dropped before anything is logged.
        val event = value as Pair<*, *>? ?: return
        val name = event.first as String? ?: return
        if (name.isEmpty()) {
            return
        }
        val error = event.second as Throwable?
        val params = Bundle()
        params.putString("source", activity.source)
        if (error != null) {
            params.putString("error", error.message)
        }
        PurchaseRegistry.launcher?.logEvent(activity, name, params)
        when (name) {
            "gp_sub_fail", "gp_discount_sub_fail" -> if (error?.message != "sub_fail_canceled") {
                Toast.makeText(activity, R.string.sub_pay_failed, Toast.LENGTH_SHORT).show()
            }
            "gp_restore_fail" -> Toast.makeText(activity, R.string.sub_restore_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
