/*
 * Used as a listener function: only a Boolean true finishes the page, and null, false or any other
 * value is ignored.
 */
package app.subscribe

import com.obrora.pay_gp.ui.SubscribeActivity

/** A true close event finishes the subscription page. */
class ActivityFinisher(private val activity: SubscribeActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (value == true) {
            activity.finish()
        }
    }
}
