/*
 * Checks TaskExecutor's two paths. execute runs work off the main thread, and runOnMain called
 * from there posts back to it. postDelayed schedules main-thread work that cancel can withdraw
 * before it runs. Both tests drive the Robolectric main looper by hand, so nothing posted to it
 * runs until idle or idleFor is called.
 */
package executor

import android.os.Looper
import app.base.CoreTestApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The two queues of the app's tasks: background work off the main thread, main-thread work
 * posted (and cancelled before it runs, as the splash's ad timeout is).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApplication::class)
class TaskExecutorTest {

    @Test
    fun backgroundAndMainThread() {
        val done = CountDownLatch(1)
        // Starts as true, so the assertion below passes only if the background task really ran and
        // found itself off the main thread.
        var onMain = true
        TaskExecutor.execute {
            onMain = TaskExecutor.isMainThread()
            // from a background thread runOnMain posts to the main thread
            TaskExecutor.runOnMain { done.countDown() }
        }
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to 5000 ms. Each round sleeps 10 ms to give the background thread time,
        // then idles the main looper so a runnable posted by runOnMain gets to run.
        while (done.count > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // await with a zero timeout only checks that the count reached zero; it never blocks.
        assertTrue(done.await(0, TimeUnit.MILLISECONDS))
        assertFalse(onMain)
    }

    @Test
    fun delayedMainTasksCanBeCancelled() {
        val ran = ArrayList<String>()
        val timeout = Runnable { ran.add("timeout") }
        TaskExecutor.postDelayed(timeout, 3000)
        TaskExecutor.postDelayed({ ran.add("next") }, 500)
        // At 600 ms the 500 ms task has run, but the 3000 ms one has not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        TaskExecutor.cancel(timeout)
        // Running the clock on to 3600 ms passes the timeout's due time, so its absence from ran
        // shows that cancel removed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals(listOf("next"), ran)
    }
}
