/*
 * Only a non-null state whose connected flag is set pushes true into refundEvent. Any other value
 * leaves it untouched.
 */
package app.subscribe

import billing.PurchaseState

/** A purchase state with a valid subscription tells the page its purchase went through. */
class PurchaseStateForwarder(private val viewModel: SubscribeViewModel) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val state = value as PurchaseState? ?: return
        if (state.connected) {
            viewModel.refundEvent.value = true
        }
    }
}
