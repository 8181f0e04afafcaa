/*
 * Tests JobSchedulerWorker two ways. One test runs a single instance through WorkManager and reads
 * the broadcast it sends. The other calls schedule twice and checks that the unique work named
 * widget_job_time_change is kept rather than replaced. setUp cancels and then prunes all work, so
 * requests left from another test cannot satisfy these assertions.
 */
package com.telnerex.magicwidgets.service

import android.os.Looper
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.base.CoreTestApplication
import app.base.testWorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The widgets' periodic tick: scheduled once for all providers, each run broadcasts
 * ON_JOB_TIME_CHANGE to this app's providers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApplication::class)
class JobSchedulerWorkerTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Work must be cancelled first: pruneWork removes only finished work, and cancelled counts
        // as finished.
        testWorkManager(context).cancelAllWork().result.get(10, TimeUnit.SECONDS)
        WorkManager.getInstance(context).pruneWork().result.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun aRunBroadcastsTheTickToThisAppOnly() {
        val request = OneTimeWorkRequest.Builder(JobSchedulerWorker::class.java).build()
        WorkManager.getInstance(context).enqueue(request).result.get(10, TimeUnit.SECONDS)
        // The worker runs on WorkManager's own threads, so the test polls for up to 60 seconds
        // instead of assuming completion.
        val deadline = System.currentTimeMillis() + 60_000
        var info = WorkManager.getInstance(context).getWorkInfoById(request.id).get()
        // Each pass sleeps 20 ms, runs anything posted to the main looper, and reads the state
        // again. If the deadline passes, the next assertion fails and reports the last state seen.
        while (info.state != WorkInfo.State.SUCCEEDED && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            info = WorkManager.getInstance(context).getWorkInfoById(request.id).get()
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        // last picks the newest matching broadcast; if there is none, it throws and fails the
        // test.
        val tick = shadowOf(context).broadcastIntents.last { it.action == "android.my_appwidget.action.ON_JOB_TIME_CHANGE" }
        // Limited to this app: Android 8 drops implicit broadcasts to manifest receivers.
        assertEquals(context.packageName, tick.getPackage())
    }

    @Test
    fun theTickIsScheduledOnceHoweverManyProvidersAskForIt() {
        JobSchedulerWorker.schedule(context)
        // This first snapshot is taken before the second schedule call so its request id can be
        // compared.
        val first = WorkManager.getInstance(context).getWorkInfosForUniqueWork("widget_job_time_change").get(10, TimeUnit.SECONDS)
        JobSchedulerWorker.schedule(context)
        val infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("widget_job_time_change").get(10, TimeUnit.SECONDS)
        // There is still exactly one request under the name, not two.
        assertEquals(1, infos.size)
        // KEEP: the second ask leaves the first request in place.
        assertEquals(first.single().id, infos.single().id)
        // The kept request is still live; the second schedule call did not cancel it.
        assertTrue(infos.single().state != WorkInfo.State.CANCELLED)
    }
}
