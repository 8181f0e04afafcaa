/*
 * Tests the half-day report from both ends: HalfDayTask.run is the trigger that enqueues
 * SingleReportWorker, and BackgroundExecutor.task is the step that logs the report. Two timestamps
 * stored under k_hdrlt gate the process: the one in MagicWidgetPrefs gates the request, and the
 * one in WidgetPrefs gates the report. setUp prunes finished work and zeroes both stamps, so work
 * counts and report counts start empty. Reports are counted from the bundles that the LoggedEvents
 * rule records.
 */
package com.telnerex.magicwidgets.report.auto

import alive.BackgroundExecutor
import alive.HalfDayTask
import android.os.Bundle
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.base.MagicWidgetPrefs
import app.base.testWorkManager
import app.main.LoggedEvents
import app.net.LocalServer
import app.net.NetTestApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import widget3.WidgetPrefs
import java.util.concurrent.TimeUnit

/**
 * The half-day alive report: asked for by HalfDayTask, run by WorkManager through
 * SingleReportWorker, and logged as the "widget_update" event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class SingleReportWorkerTest {

    @get:Rule
    val events = LoggedEvents()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // pruneWork removes finished WorkInfos, so a SUCCEEDED entry from an earlier test cannot
        // be counted here.
        testWorkManager(context).pruneWork().result.get(10, TimeUnit.SECONDS)
        // Both gates open: no request and no report so far.
        MagicWidgetPrefs.getInstance(context).putLong(0L, "k_hdrlt")
        WidgetPrefs.obtain(context).putLong(0L, "k_hdrlt")
    }

    /**
     * Only bundles containing the widget_update key count as reports.
     */
    private fun reports(): List<Bundle> = events.filter { it.containsKey("widget_update") }

    /** Waits until the report thread has run what was handed to it. */
    private fun drainReportThread() {
        // The empty task's future completes only after the tasks queued before it on the report
        // thread have run.
        BackgroundExecutor.executor.submit {}.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun halfDayTaskRunsTheWorkerThatReports() {
        HalfDayTask.run()
        drainReportThread()
        // The worker may hand the report to the thread after the first drain, so every poll drains
        // again before it checks.
        LocalServer.idleUntil { drainReportThread(); reports().isNotEmpty() }
        assertEquals(1, reports().size)
        // The worker's tag is its class name; single() also fails if more than one request was
        // made.
        val infos = WorkManager.getInstance(context).getWorkInfosByTag(SingleReportWorker::class.java.name).get()
        assertEquals(WorkInfo.State.SUCCEEDED, infos.single().state)
    }

    @Test
    fun aSecondAskWithinHalfADayIsIgnored() {
        // A request stamp of now closes the request gate, so HalfDayTask enqueues no work.
        MagicWidgetPrefs.getInstance(context).putLong(System.currentTimeMillis(), "k_hdrlt")
        HalfDayTask.run()
        drainReportThread()
        assertEquals(0, WorkManager.getInstance(context).getWorkInfosByTag(SingleReportWorker::class.java.name).get().size)
    }

    @Test
    fun theWorkerReportsAtMostOnceInHalfADay() {
        // Both tasks run straight on the executor, bypassing WorkManager. The first one writes the
        // report stamp, and the test expects the second one to log nothing.
        BackgroundExecutor.executor.execute(BackgroundExecutor.task)
        BackgroundExecutor.executor.execute(BackgroundExecutor.task)
        drainReportThread()
        assertEquals(1, reports().size)
    }
}
