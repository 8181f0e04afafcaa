/*
 * Serves as a completion handler that receives a failure or null. Every branch first marks the
 * completer as attempted. It then completes the future only if a compare-and-set finds its value
 * slot still null. The completer's tag, future and cancellation future are cleared only when this
 * call did the completion, so a future already completed elsewhere keeps its references.
 */
package app.widget.callback

import common.AsyncResult
import futures.ResultCompleter
import futures.SettableResult
import java.util.concurrent.CancellationException

/**
 * Completes the given completer with the outcome of the deferred result:
 * cancelled, failed or with its completed value.
 */
class CancelOnFailureCallback(private val completer: ResultCompleter<Any?>, private val deferred: AsyncResult<Any?>) : (Throwable?) -> Unit {
    override fun invoke(input: Throwable?) {
        if (input != null) {
            // A cancellation is passed on by cancelling the delegate with interruption rather than
            // by storing an error value.
            if (input is CancellationException) {
                completer.attemptedSetting = true
                val future = completer.future
                if (future != null && future.delegate.cancel(true)) {
                    completer.tag = null
                    completer.future = null
                    completer.cancellationFuture = null
                }
            } else {
                completer.attemptedSetting = true
                val future = completer.future
                var completed = false
                if (future != null) {
                    val delegate = future.delegate
                    val failure = SettableResult.ErrorValue(input)
                    if (SettableResult.valueUpdater.compareAndSet(delegate, null, failure)) {
                        SettableResult.finish(delegate)
                        completed = true
                    }
                }
                if (completed) {
                    completer.tag = null
                    completer.future = null
                    completer.cancellationFuture = null
                }
            }
        } else {
            // With no failure the deferred result is read, and a null value is stored as
            // NULL_VALUE so it differs from the empty null slot that compareAndSet expects.
            val value = deferred.result()
            completer.attemptedSetting = true
            val future = completer.future
            var completed = false
            if (future != null) {
                val delegate = future.delegate
                val newValue = value ?: SettableResult.NULL_VALUE
                if (SettableResult.valueUpdater.compareAndSet(delegate, null, newValue)) {
                    SettableResult.finish(delegate)
                    completed = true
                }
            }
            if (completed) {
                completer.tag = null
                completer.future = null
                completer.cancellationFuture = null
            }
        }
    }
}
