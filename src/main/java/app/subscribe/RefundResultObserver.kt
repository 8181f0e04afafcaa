/*
 * Ignores null and false, and skips a page already finishing, so a repeated true does not finish
 * it twice.
 */
package app.subscribe

import com.obrora.pay_gp.ui.SubscribeActivity

/** A valid purchase closes the subscription page as paid. */
class RefundResultObserver(private val activity: SubscribeActivity) : (Boolean?) -> Unit {
    override fun invoke(valid: Boolean?) {
        if (valid == true && !activity.isFinishing) {
            activity.paySuccessful = true
            activity.finish()
        }
    }
}
