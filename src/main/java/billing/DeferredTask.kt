package billing

import androidx.lifecycle.MutableLiveData
import app.subscribe.SingleEventLiveData

class DeferredTask(
    private val kind: Int,
    private val the: Any,
    private val state: Any
): Runnable {
    override fun run() {
        // Kind 0 needs a BillingManager and a PurchaseState, and the state goes to both holders.
        // It is the only kind posted; a mismatch throws ClassCastException.
        when(kind) {
            0 -> {
                with(the as BillingManager) {
                    (stateHolder.b as MutableLiveData<Any>).setValue(state as PurchaseState)
                    (stateHolder.c as SingleEventLiveData<Any>).setValue(state)
                }
            }
            else -> {
            }
        }

    }

}
