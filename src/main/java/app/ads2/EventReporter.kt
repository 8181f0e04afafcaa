/*
 * Runs event work on one background thread named "adj". postEvent queues an EventSaveTask and,
 * once the app is ready, restarts a one-second heartbeat timer. reportDirectly skips that queue
 * and sends a single event as a JSON array through JsonRequest.executor.
 */
package app.ads2

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import app.util.ListUtils
import org.json.JSONArray

object EventReporter {
    private var workerHandler: Handler? = null
    var lastEventTime: Long = 0L
    val heartbeatTask = ReportJob(0)
    val dispatchTask = SdkInitTask(0)

    /**
     * The HandlerThread is started on first access, and its Handler is reused by every later call.
     */
    val handler: Handler
        get() {
            if (workerHandler == null) {
                val thread = HandlerThread("adj")
                thread.start()
                workerHandler = Handler(thread.looper)
            }
            return workerHandler!!
        }

    @JvmStatic
    fun postEvent(event: String, timestamp: Long, params: Map<String, Any?>?) {
        handler.post(EventSaveTask(event, timestamp, params))
        if (AdjustTracker.appReady) {
            // Removing the task before posting it again debounces the heartbeat, so three events
            // within one second make heartbeatTask run once, one second after the last event.
            handler.removeCallbacks(heartbeatTask)
            handler.postDelayed(heartbeatTask, 1000L)
        }
    }

    @JvmStatic
    fun scheduleHeartbeat() {
        if (AdjustTracker.appReady) {
            handler.removeCallbacks(heartbeatTask)
            handler.postDelayed(heartbeatTask, 1000L)
        }
    }

    @JvmStatic
    fun reportDirectly(event: String, params: Map<String, Any?>?, callback: ((Boolean) -> Unit)?) {
        val context = AdjustTracker.getAppContext()
        val reportUrl = AdjustTracker.remoteConfig.reportUrl
        // A null reportUrl leaves just "/adtrack" for ListUtils.buildUrl.
        val url = ListUtils.buildUrl(context, (reportUrl ?: "") + "/adtrack")
        if (AdjustTracker.isLogEnabled()) {
            Log.i("bingo", "reportDirectly = $url")
        }
        val eventList = ArrayList<HashMap<String, Any?>>()
        // The body has the form [{"key": event, "ts": millis, "ext": params}], and "ext" is left
        // out when params is null.
        val event2 = hashMapOf<String, Any?>("key" to event)
        event2["ts"] = System.currentTimeMillis()
        if (params != null) {
            event2["ext"] = params
        }
        eventList.add(event2)
        if (AdjustTracker.isLogEnabled()) {
            Log.i("bingo", "reportDirectly requestBody = $eventList")
        }
        val request = JsonRequest(
            url,
            JSONArray(eventList),
            ReportResultCallback(callback)
        )
        JsonRequest.executor.execute(request)
    }
}
