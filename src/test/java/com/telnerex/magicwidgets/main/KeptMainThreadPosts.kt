/*
 * Wraps each LiveData main-thread post: the runnable is recorded in a set before posting and
 * removed when it runs. install makes this object the arch executor's delegate and reposts
 * whatever is still recorded.
 */
package com.telnerex.magicwidgets.main

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import java.util.Collections

/**
 * The main thread's queue as a device process keeps it from one screen to the next. Robolectric
 * clears the queue at each test's end, while the app's template lists outlive the screen (one
 * process for the class): a page a background thread posted to its list (LiveData.postValue) just
 * before the end would be cleared unrun, and the list, counting that post as still on its way,
 * would drop every later page. LiveData posts go through here; those cleared unrun are posted
 * again as the next test starts.
 */
object KeptMainThreadPosts : DefaultTaskExecutor() {
    private val waiting: MutableSet<Runnable> = Collections.synchronizedSet(LinkedHashSet())

    override fun postToMainThread(runnable: Runnable) {
        waiting.add(runnable)
        post(runnable)
    }

    /**
     * remove returns true only once, so a runnable that is both reposted and still queued runs
     * once.
     */
    private fun post(runnable: Runnable) = super.postToMainThread { if (waiting.remove(runnable)) runnable.run() }

    /** As a test starts. */
    fun install() {
        ArchTaskExecutor.getInstance().setDelegate(this)
        // Copied under the set's lock, since iterating a synchronized set needs it.
        synchronized(waiting) { waiting.toList() }.forEach(::post)
    }
}
