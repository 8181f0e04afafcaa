package app.ads2

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.activity.p_2
import androidx.appcompat.widget.l1_2
import urlutil.ListUtils
import org.json.JSONArray

object EventReporter {
    private var workerHandler: Handler? = null
    var lastEventTime: Long = 0L
    val heartbeatTask = ReportJob(0)
    val dispatchTask = SdkInitTask(0)

    /**
     * The "adj" worker thread is started lazily on first access and reused afterwards.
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

    fun postEvent(event: String, timestamp: Long, params: Map<String, Any?>?) {
        // Each event pushes the heartbeat one second later, so a burst of events yields one
        // heartbeat after the last.
        handler.post(EventSaveTask(event, timestamp, params))
        if (AdjustTracker.appReady) {
            handler.removeCallbacks(heartbeatTask)
            handler.postDelayed(heartbeatTask, 1000L)
        }
    }

    fun scheduleHeartbeat() {
        if (AdjustTracker.appReady) {
            handler.removeCallbacks(heartbeatTask)
            handler.postDelayed(heartbeatTask, 1000L)
        }
    }

    fun reportDirectly(event: String, params: Map<String, Any?>?, callback: ResultLogger) {
        val context = AdjustTracker.getAppContext()
        val reportUrl = AdjustTracker.remoteConfig.reportUrl
        // A null reportUrl leaves just "/adtrack".
        val url = ListUtils.fetch(context, (reportUrl ?: "") + "/adtrack")
        if (AdjustTracker.isLogEnabled) {
            Log.i("bingo", "reportDirectly = $url")
        }
        val eventList = ArrayList<HashMap<String, Any?>>()
        // One record holds "key" set to the event, "ts", and "ext" only when params is non-null.
        val event2 = p_2.f("key", event)
        event2["ts"] = System.currentTimeMillis()
        if (params != null) {
            event2["ext"] = params
        }
        eventList.add(event2)
        if (AdjustTracker.isLogEnabled) {
            Log.i("bingo", "reportDirectly requestBody = $eventList")
        }
        val request = JsonRequest(
            url,
            JSONArray(eventList),
            ReportResultCallback(callback)
        )
        // Runs on JsonRequest.executor, not on the worker handler.
        JsonRequest.executor.execute(l1_2(request, 4))
    }
}
