package retry

import ak.d_2
import ak.f_2
import ak.l0_2
import billing.PurchaseRegistry
import com.applovin.impl.wu

class RetryPolicy<T>(private val policy: RetryConfig) {

    fun retry(call: d_2<T>?, callback: f_2<T>, throwable: Throwable?) {
        val delay = policy.nextDelay()
        // -1 means retries are exhausted. The last throwable goes to the callback and must be
        // non-null here.
        if (delay == -1L) {
            callback.b(call, throwable!!)
        } else {
            call.run {
                // The first delay runs at once and later ones wait. With no main handler nothing
                // is posted and the callback never fires.
                PurchaseRegistry.mainHandler?.postDelayed(
                    wu(this, callback, this@RetryPolicy, 22),
                    if (delay == policy.firstDelay)
                        0L else delay
                )
            }
        }
    }

    class RetryCallback<T>(private val callback: f_2<T>, private val policy: RetryPolicy<T>) : f_2<T> {
        override fun a(call: d_2<T>, response: l0_2<T>) {
            callback.a(call, response)
        }

        override fun b(call: d_2<T>, throwable: Throwable) {
            // Successes pass straight through; every failure goes back through the policy with a
            // clone of the call.
            policy.retry(call.clone(), callback, throwable)
        }


    }

    companion object {
        const val retryCount = 0
    }
}
