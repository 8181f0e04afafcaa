package com.telnerex.magicwidgets.report.auto

import alive.BackgroundExecutor
import alive.HalfDayTask
import android.os.Bundle
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.base.MagicWidgetPrefs
import app.main.Analytics
import app.net.NetTestApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import widget3.WidgetPrefs
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The half-day alive report: asked for by HalfDayTask, run by WorkManager through
 * SingleReportWorker, and logged as the "widget_update" event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class SingleReportWorkerTest {

    private val events = ArrayList<Bundle>()
    private val listener = Analytics.EventListener { synchronized(events) { events.add(it) } }
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The app's manifest doesn't start WorkManager here (library manifests aren't merged).
        try {
            WorkManager.initialize(context, Configuration.Builder()
                .setExecutor(Executors.newCachedThreadPool()).setTaskExecutor(Executors.newSingleThreadExecutor()).build())
        } catch (e: IllegalStateException) {
            // started by an earlier test of this run
        }
        WorkManager.getInstance(context).pruneWork().result.get(10, TimeUnit.SECONDS)
        // Both gates open: no request and no report so far.
        MagicWidgetPrefs.getInstance(context).putLong(0L, "k_hdrlt")
        WidgetPrefs.obtain(context).putLong(0L, "k_hdrlt")
        synchronized(Analytics.listeners) { Analytics.listeners.add(listener) }
    }

    @After
    fun tearDown() {
        synchronized(Analytics.listeners) { Analytics.listeners.remove(listener) }
    }

    private fun reports(): List<Bundle> = synchronized(events) { events.filter { it.containsKey("widget_update") } }

    /** Waits until the report thread has run what was handed to it. */
    private fun drainReportThread() {
        BackgroundExecutor.executor.submit {}.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun halfDayTaskRunsTheWorkerThatReports() {
        HalfDayTask.run()
        drainReportThread()
        val deadline = System.currentTimeMillis() + 60_000
        while (reports().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            drainReportThread()
        }
        assertEquals(1, reports().size)
        val infos = WorkManager.getInstance(context).getWorkInfosByTag(SingleReportWorker::class.java.name).get()
        assertEquals(WorkInfo.State.SUCCEEDED, infos.single().state)
    }

    @Test
    fun aSecondAskWithinHalfADayIsIgnored() {
        MagicWidgetPrefs.getInstance(context).putLong(System.currentTimeMillis(), "k_hdrlt")
        HalfDayTask.run()
        drainReportThread()
        assertEquals(0, WorkManager.getInstance(context).getWorkInfosByTag(SingleReportWorker::class.java.name).get().size)
    }

    @Test
    fun theWorkerReportsAtMostOnceInHalfADay() {
        BackgroundExecutor.executor.execute(BackgroundExecutor.task)
        BackgroundExecutor.executor.execute(BackgroundExecutor.task)
        drainReportThread()
        assertEquals(1, reports().size)
    }
}
