/*
 * Sends a batch of stored events to the report server. Kind 0 reads up to 50 rows from
 * EventDatabase and turns each into a map with the event name, its stamp, its params and the ad
 * impression and click tallies read from shared preferences. It then posts all of them as one JSON
 * array. EventReporter.lastEventTime marks a batch as in flight: it is set just before sending and
 * cleared by ReportCallback, which also deletes the sent rows by the _id values collected here.
 */
package app.ads2

import android.text.TextUtils
import android.util.Log
import app.util.ListUtils
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.abs

/**
 * Kind 0 sends stored events.
 */
class ReportJob(val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                if (AdjustTracker.isLogEnabled()) {
                    Log.e("bingo", "er r s")
                }
                // A report started less than 15 s ago is still pending.
                if (EventReporter.lastEventTime > 0 && abs(
                        System.currentTimeMillis() - EventReporter.lastEventTime
                    ) < 15000
                ) {
                    // abs also treats a stamp set in the future as recent. For example, a batch
                    // sent 10000 ms ago ends the run here, while one sent 20000 ms ago lets a new
                    // batch go out.
                    if (AdjustTracker.isLogEnabled()) {
                        Log.e("bingo", "er r i ring, w p")
                    }
                    return
                } else {
                    var eventRecords: ArrayList<EventRecord>? = null
                    val eventDatabase = EventDatabase.provider.getInstance(AdjustTracker.getAppContext())
                    if (eventDatabase != null) {
                        eventRecords = ArrayList()
                        val sqlDatabase = eventDatabase.openDatabase()
                        if (sqlDatabase != null) {
                            // Reads at most 50 stored events.
                            try {
                                // No selection or order is given, so the query returns whichever
                                // 50 rows SQLite yields first, and the rest wait for later runs;
                                // use closes the cursor even when parsing throws.
                                sqlDatabase.query(
                                    "re",
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    "50"
                                ).use { cursor ->
                                    if (cursor != null && cursor.moveToFirst()) {
                                        do {
                                            var timestamp = 0L
                                            // The record's timestamp field receives the row's _id,
                                            // and this is the value ReportCallback later deletes
                                            // by.
                                            val index3 = cursor.getColumnIndex("_id")
                                            if (index3 >= 0) {
                                                timestamp = cursor.getLong(index3)
                                            }
                                            var eventName: String? = ""
                                            val index = cursor.getColumnIndex("ek")
                                            if (index >= 0) {
                                                eventName = cursor.getString(index)
                                            }
                                            var duration = 0L
                                            // The et column, the stamp saved with the event, goes
                                            // into the record's duration field and is sent as ts.
                                            val index2 = cursor.getColumnIndex("et")
                                            if (index2 >= 0) {
                                                duration = cursor.getLong(index2)
                                            }
                                            val index1 = cursor.getColumnIndex("eees")
                                            var params2: String? = ""
                                            if (index1 >= 0) {
                                                params2 = cursor.getString(index1)
                                            }
                                            // Null or empty eees text gives null params; otherwise
                                            // the top-level keys of the JSON object are copied
                                            // into a map.
                                            eventRecords.add(
                                                EventRecord(
                                                    timestamp, eventName, duration,
                                                    if (TextUtils.isEmpty(params2)) null else EventDatabase.provider.toMap(
                                                        JSONObject(
                                                            params2
                                                        )
                                                    )
                                                )
                                            )
                                        } while (cursor.moveToNext())
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                    // Any exception while reading, such as malformed JSON, quietly ends the loop,
                    // and records read before it are still sent. An empty list means no request is
                    // made and lastEventTime stays as it was.
                    if (eventRecords == null || eventRecords.isEmpty()) {
                        if (AdjustTracker.isLogEnabled()) {
                            Log.e("bingo", "er r d i e, i")
                        }
                    } else {
                        // A null reportUrl leaves just the /adtrack path.
                        val url = ListUtils.buildUrl(
                            AdjustTracker.getAppContext(),
                            (AdjustTracker.remoteConfig.reportUrl ?: "") + "/adtrack"
                        )
                        val ids = ArrayList<Long>()
                        val arrList = ArrayList<Map<String, Any?>>()
                        for (record in eventRecords) {
                            val map: MutableMap<String, Any?> = HashMap()
                            map["key"] = record.eventName
                            map["ts"] = record.duration
                            if (record.params != null) {
                                map["ext"] = record.params
                            }
                            // The tallies are reloaded for every record, and each record carries
                            // the full stored maps.
                            val adImpressions = SharedPrefMapReader.loadMapFromPrefs("kascm")
                            if (adImpressions != null) {
                                map["ad_s"] = adImpressions
                                // Sums the counts of every nested map.
                                var count = 0
                                // For example, {a: {x: 2, y: 3}, b: {z: 1}} gives 6. A null inner
                                // count adds 0, and an inner value that is not a map makes the
                                // cast throw.
                                for ((_, value) in adImpressions) {
                                    for ((_, peace1) in value as Map<*, Int?>) {
                                        count += peace1 ?: 0
                                    }
                                }
                                map["ad_s_count"] = count
                            }
                            val adClicks = SharedPrefMapReader.loadMapFromPrefs("kaccm")
                            if (adClicks != null) {
                                map["ad_c"] = adClicks
                                // Click tallies are summed the same way into ad_c_count.
                                var count = 0
                                for ((_, value) in adClicks) {
                                    for ((_, peace1) in value as Map<*, Int?>) {
                                        count += peace1 ?: 0
                                    }
                                }
                                map["ad_c_count"] = count
                            }
                            arrList.add(map)
                            // ids keeps the same order as the array, so each _id matches the entry
                            // sent for it.
                            ids.add(record.timestamp)
                        }
                        val jsonRequest = JsonRequest(url, JSONArray(arrList), ReportCallback(ids))
                        jsonRequest.mainHandler = EventReporter.handler
                        // The batch is marked as in flight before the request starts, so a run
                        // that arrives while it is pending stops at the 15 s check.
                        EventReporter.lastEventTime = System.currentTimeMillis()
                        // The network call runs on JsonRequest's executor, off the thread running
                        // this job.
                        JsonRequest.executor.execute { jsonRequest.send() }
                    }
                }
            }
        }
    }
}
