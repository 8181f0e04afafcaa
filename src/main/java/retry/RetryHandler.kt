/*
 * Pairs a BackoffConfig with the retry and final-failure callback.
 */
package retry

/**
 * Holds the backoff for reconnect attempts; the owner asks [config] for each delay and reports
 * through a [Callback].
 */
class RetryHandler(val config: BackoffConfig) {

    interface Callback {
        fun retry()

        fun onFailure()
    }
}
