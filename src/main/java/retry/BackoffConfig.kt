/*
 * Produces a growing sequence of delays and stops once the cap is passed.
 */
package retry

/**
 * Delays for repeated attempts: the first is [initialDelay], each later one [factor] times the
 * one before and at least [minDelay]. Once a delay would pass [maxDelay] the attempts are used up.
 */
class BackoffConfig(val initialDelay: Long, val factor: Float) {
    var minDelay = 0L
    var maxDelay = Long.MAX_VALUE
    /**
     * -1 marks that no delay has been handed out yet.
     */
    private var lastDelay = -1L

    /**
     * The delay before the next attempt, or -1 when no attempt is left.
     */
    fun nextDelay(): Long {
        // Example with initialDelay 1000, factor 2, minDelay 0 and maxDelay 5000: the calls give
        // 1000, 2000, 4000, then 8000 passes the cap and -1 is returned. lastDelay stays at 4000,
        // so every later call also returns -1.
        val delay = if (lastDelay < 0L) initialDelay else maxOf((lastDelay * factor).toLong(), minDelay)
        if (delay > maxDelay) {
            return -1L
        }
        lastDelay = delay
        return delay
    }
}
