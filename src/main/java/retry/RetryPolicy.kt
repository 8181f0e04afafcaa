/*
 * Retries failed Retrofit calls. RetryCallback passes successes straight through and sends a clone
 * of a failed call to retry. retry asks the BackoffConfig for the next delay, then either reports
 * the failure or posts a runnable to the main handler after that delay.
 */
package retry

import billing.PurchaseRegistry
import com.applovin.impl.wu
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetryPolicy<T>(private val policy: BackoffConfig) {

    fun retry(call: Call<T>?, callback: Callback<T>, throwable: Throwable?) {
        val delay = policy.nextDelay()
        // A delay of -1 ends retrying, and throwable must then be non-null.
        if (delay == -1L) {
            callback.onFailure(call, throwable!!)
        } else {
            call.run {
                PurchaseRegistry.mainHandler?.postDelayed(
                    wu(this, callback, this@RetryPolicy, 22),
                    if (delay == policy.initialDelay)
                        0L else delay
                )
            }
        }
    }

    class RetryCallback<T>(private val callback: Callback<T>, private val policy: RetryPolicy<T>) : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            callback.onResponse(call, response)
        }

        override fun onFailure(call: Call<T>, throwable: Throwable) {
            // clone gives a fresh call, because a Retrofit Call can be executed only once.
            policy.retry(call.clone(), callback, throwable)
        }


    }

    companion object {
        const val retryCount = 0
    }
}
