/*
 * Drives the event reporting against an HttpServer that setUp starts on a free local port. The
 * server queues each request body in bodies and answers with the current status. setUp points
 * reportUrl at that server, marks the tracker ready, zeroes lastEventTime and resets the
 * EventDatabase singleton. tearDown drops pending work on EventReporter's handler and stops the
 * server. runWorker advances that handler's looper, so the tests decide when storing, the
 * heartbeat and the handling of the answer run.
 */
package app.ads2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.net.LocalServer
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The app's event reporting against a report service on this machine: events are stored in
 * EventDatabase, the heartbeat (ReportJob) sends them to reportUrl + "/adtrack", and the rows go
 * once the service took them.
 */
@RunWith(RobolectricTestRunner::class)
class EventReportingTest {

    private lateinit var server: HttpServer
    /**
     * A blocking queue is used because the server thread puts bodies and the test thread polls
     * with a timeout.
     */
    private val bodies = LinkedBlockingQueue<String>()
    /**
     * This is volatile because the test thread writes it and the server's thread reads it while
     * answering.
     */
    @Volatile
    private var status = 200

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is read back through server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/adtrack") { exchange ->
            bodies.put(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val answer = """{"ret":200}""".toByteArray()
            exchange.sendResponseHeaders(status, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        AdjustTracker.appContext = app
        AdjustTracker.remoteConfig = RemoteConfig(
            token = "token",
            logEnabled = false,
            reportUrl = "http://127.0.0.1:${server.address.port}",
            onReady = null
        )
        AdjustTracker.appReady = true
        EventReporter.lastEventTime = 0L
        // The database helper is a process-wide singleton; each test starts with its own.
        EventDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        // Removing every callback stops a heartbeat scheduled in one test from running in the
        // next.
        EventReporter.handler.removeCallbacksAndMessages(null)
        AdjustTracker.appReady = false
        server.stop(0)
    }

    /**
     * idleFor moves the worker looper's clock on by millis and runs everything that falls due; 0
     * runs only what is already due.
     */
    private fun runWorker(millis: Long) = shadowOf(EventReporter.handler.looper).idleFor(millis, TimeUnit.MILLISECONDS)

    private fun storedRows(): Int {
        val helper = EventDatabase.provider.getInstance(AdjustTracker.getAppContext())!!
        val db = helper.openDatabase()!!
        // COUNT(*) always yields one row, so moveToFirst is enough before reading column 0.
        val count = db.rawQuery("SELECT COUNT(*) FROM re", null).use { it.moveToFirst(); it.getInt(0) }
        helper.closeDatabase()
        return count
    }

    @Test
    fun trackedEventIsStoredThenReportedAndDropped() {
        AdjustTracker.trackEvent("xh_device_test", mapOf("from" to "test"))
        // This runs what trackEvent left due on the worker, after which one row is stored.
        runWorker(0)
        assertEquals(1, storedRows())

        // The heartbeat one second later sends the stored events.
        runWorker(1000)
        // poll waits up to 10 s for the server thread; the !! fails the test if no request came.
        val body = bodies.poll(10, TimeUnit.SECONDS)!!
        val event = JSONArray(body).getJSONObject(0)
        assertEquals("xh_device_test", event.getString("key"))
        assertEquals("test", event.getJSONObject("ext").getString("from"))
        // event_count is added to ext beside the parameters passed to trackEvent.
        assertTrue(event.getJSONObject("ext").has("event_count"))

        // The answer comes back on the worker, which then drops the sent rows.
        waitForAnswer()
        assertEquals(0, storedRows())
    }

    @Test
    fun failedReportKeepsTheEventsAndRetries() {
        // With a 500 answer, the test expects the row to stay and lastEventTime to return to 0.
        status = 500
        AdjustTracker.trackEvent("xh_heartbeat_test", null)
        runWorker(1000)
        bodies.poll(10, TimeUnit.SECONDS)!!
        waitForAnswer()
        assertEquals(1, storedRows())
        assertEquals(0L, EventReporter.lastEventTime)

        // The dispatch task 30 s later schedules the next heartbeat, which sends them again.
        status = 200
        // 31 s covers the 30 s dispatch delay plus the 1 s heartbeat that follows it.
        runWorker(31000)
        val body = bodies.poll(10, TimeUnit.SECONDS)!!
        assertEquals("xh_heartbeat_test", JSONArray(body).getJSONObject(0).getString("key"))
        waitForAnswer()
        assertEquals(0, storedRows())
    }

    /** The request runs on JsonRequest's pool; its answer is posted back to the worker. */
    private fun waitForAnswer() = LocalServer.idleUntil { runWorker(0); EventReporter.lastEventTime == 0L }
}
