package billing

import androidx.lifecycle.u
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import livedata.StateLiveData

class DeferredTask(
    private val kind: Int,
    private val the: Any,
    private val state: Any
): Runnable {
    override fun run() {
        // Kind 0 needs a BillingManager and a PurchaseState, and the state goes to both holders.
        // Any other kind needs a BiddingBaseManager and a String. A mismatch throws
        // ClassCastException.
        when(kind) {
            0 -> {
                with(the as BillingManager) {
                    (stateHolder.b as u).l(state as PurchaseState)
                    (stateHolder.c as StateLiveData).l(state)
                }
            }
            else -> {
                BiddingBaseManager.b(the as BiddingBaseManager, state as String )

            }
        }

    }

}
