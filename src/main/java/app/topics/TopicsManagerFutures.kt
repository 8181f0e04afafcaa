/*
 * Exposes the suspending TopicsManager.getTopics call as a ListenableFuture for Java-style
 * callers. Api33Ext4JavaImpl keeps the manager passed to its constructor. For each request it
 * starts a coroutine on the main dispatcher, and that coroutine's result completes the returned
 * future.
 */
package app.topics

import androidx.privacysandbox.ads.adservices.java.internal.asListenableFuture
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsManagerFutures {

    class Api33Ext4JavaImpl(topicsManager: TopicsManager) :
        TopicsManagerFutures() {
        val mTopicsManager: TopicsManager

        init {
            mTopicsManager = topicsManager
        }

        fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> {
            // Each call builds its own scope and does not store it, so this class keeps no handle
            // for cancelling the work.
            val remoteFuture: ListenableFuture<GetTopicsResponse> =
                CoroutineScope(
                    Dispatchers.Main
                ).async { mTopicsManager.getTopics(request) }.asListenableFuture()
            return remoteFuture
        }
    }
}
