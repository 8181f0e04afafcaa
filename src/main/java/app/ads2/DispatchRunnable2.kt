package app.ads2

// Runs one of several deferred ad callbacks, chosen by kind
class DispatchRunnable2(val target: Any, val value: Int, val kind: Int) : Runnable {

    override fun run() {
        // target must match the type its kind expects, or the cast throws.
        when (kind) {
            0 -> (target as JsonRequest).callback.onError(value, "Network Error")
        }
    }
}
