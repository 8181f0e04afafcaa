package app.bundle2

import android.os.OutcomeReceiver
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation

/**
 * An [OutcomeReceiver] that is also an [AtomicBoolean].
 * The [onResult] and [onError] methods use [compareAndSet] to ensure only one is
 * handled, then resume the wrapped [continuation] with either a result or an exception.
 */
class ContinuationOutcomeReceiver<R, E : Throwable>(
    continuation: Continuation<R>
) : AtomicBoolean(false), OutcomeReceiver<R, E> {
    val continuation: Continuation<R> = continuation

    override fun onError(error: E) {
        // The flag flips only once, so whichever outcome arrives first wins and later calls are
        // dropped. Resuming the continuation twice would throw.
        if (compareAndSet(false, true)) {
            continuation.resumeWith(Result.failure(error))
        }
    }

    override fun onResult(result: R) {
        if (compareAndSet(false, true)) {
            continuation.resumeWith(Result.success(result))
        }
    }

    override fun toString(): String {
        return "ContinuationOutcomeReceiver(outcomeReceived = ${get()})"
    }
}
