/*
 * Gives tests a WorkManager. The first call initialises it with a cached thread pool for work and
 * one thread for its internal tasks, and every later call returns that same instance.
 */
package app.base

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import java.util.concurrent.Executors

/** WorkManager on threads of its own, started once a run (library manifests aren't merged, so nothing starts it here). */
fun testWorkManager(context: Context): WorkManager {
    // isInitialized guards the call because WorkManager.initialize throws if WorkManager is
    // already set up in the process.
    if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder()
        .setExecutor(Executors.newCachedThreadPool()).setTaskExecutor(Executors.newSingleThreadExecutor()).build())
    return WorkManager.getInstance(context)
}
