/*
 * Ignores the value it receives. Every call sets subViewModel on subBinding again.
 */
package app.subscribe

import com.obrora.pay_gp.ui.SubscribeActivity

/** The store's products arrived: the page binds its view model again, so prices follow. */
class SkuListObserver(private val activity: SubscribeActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        activity.subBinding.setViewModel(activity.subViewModel)
    }
}
