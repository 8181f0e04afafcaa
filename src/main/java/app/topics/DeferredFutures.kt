package app.topics

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * The pending result of a coroutine as a ListenableFuture (the library keeps its own helper for
 * this internal): the future completes with the result, fails with the coroutine's exception, or
 * is cancelled with it; cancelling the future cancels the coroutine.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Deferred<T>.asListenableFuture(tag: Any? = "Deferred.asListenableFuture"): ListenableFuture<T> =
    CallbackToFutureAdapter.getFuture { completer ->
        invokeOnCompletion { cause ->
            when {
                cause is kotlinx.coroutines.CancellationException -> completer.setCancelled()
                cause != null -> completer.setException(cause)
                else -> completer.set(getCompleted())
            }
        }
        completer.addCancellationListener({ cancel() }, { it.run() })
        tag
    }
