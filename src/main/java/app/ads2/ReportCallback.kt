/*
 * Handles the server's answer to one batch sent by ReportJob and holds the _id values of the rows
 * in that batch. Success deletes those rows and schedules the heartbeat; an error leaves them
 * stored and reposts the dispatch task.
 */
package app.ads2

import android.util.Log
import org.json.JSONObject

class ReportCallback(ids: ArrayList<Long>) : JsonRequest.JsonRequestCallback {

    val ids: List<Long> = ids

    override fun onError(code: Int, ret: String?) {
        // Clearing the send time lets the next ReportJob pass its 15 s in-flight check at once;
        // the retry is posted to run 30000 ms later.
        EventReporter.lastEventTime = 0L
        if (AdjustTracker.isLogEnabled()) {
            Log.i("bingo", "EventReporter report onError, retry after 10s")
        }
        EventReporter.handler.postDelayed(EventReporter.dispatchTask, 30000)
    }

    override fun onSuccess(data: JSONObject?) {
        val appContext1 = AdjustTracker.getAppContext()
        val loadDatabase = EventDatabase.provider.getInstance(appContext1)!!
        synchronized(loadDatabase) {
            val db = loadDatabase.openDatabase()
            if (db != null) {
                // The delivered events are removed from the store.
                try {
                    db.beginTransaction()
                    // All deletes share one transaction, so a failure leaves every row stored and
                    // the batch is sent again later.
                    for (id in ids) {
                        db.delete(
                            "re",
                            "_id = ?", arrayOf("$id")
                        )
                    }
                    db.setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        db.endTransaction()
                        loadDatabase.closeDatabase()
                    } catch (e: Exception) {
                    }
                }
            }
        }
        EventReporter.lastEventTime = 0L
        if (AdjustTracker.isLogEnabled()) {
            Log.i("bingo", "EventReporter report successful")
        }
        EventReporter.scheduleHeartbeat()
    }
}
