/*
 * Saves one analytics event into the EventDatabase table on whichever thread runs it, and tags its
 * params with a running event count. If the database cannot be opened or the write throws, the
 * event goes straight to EventReporter.reportDirectly instead. ReportJob later reads the rows
 * written here, and ReportCallback deletes them.
 */
package app.ads2

import android.content.ContentValues
import org.json.JSONObject

/**
 * When kind is 0, target is the event name and payload its params, and the event is stored.
 */
class EventSaveTask private constructor(private val kind: Int, val target: Any?, val timestamp: Long, val payload: Any?) : Runnable {

    /**
     * The only public constructor, so every instance built from outside has kind 0.
     */
    constructor(eventName: String, timestamp: Long, params: Map<String, Any?>?) : this(0, eventName, timestamp, params)

    override fun run() {
        if (kind == 0) {
            val eventName = target as String
            val provider = EventDatabase.provider
            val appContext = AdjustTracker.getAppContext()
            val eventDatabase = provider.getInstance(appContext)!!
            // Copies the caller's params, so adding event_count below leaves the caller's map
            // untouched.
            var params0 = (payload as Map<String, Any?>?)?.toMutableMap()
            // Locks on the shared helper, the same lock ReportCallback takes around its deletes.
            synchronized(eventDatabase) {
                val db = eventDatabase.openDatabase()
                if (db == null) {
                    // Without a database the event is sent right away.
                    EventReporter.reportDirectly(eventName, params0, null)
                    return
                } else {
                    try {
                        db.beginTransaction()
                        val values = ContentValues()
                        values.put("ek", eventName)
                        values.put("et", timestamp)
                        if (params0 == null) {
                            params0 = HashMap()
                        }
                        val sp = ConfigStore.store
                        // The counter starts at 1 when unset: the first event gets event_count 1
                        // and stores 2 for the next one.
                        val eventCount = sp.getLong("ec", 1L)
                        SharedPrefs.putLong2(sp, "ec", eventCount + 1)
                        params0!!["event_count"] = eventCount
                        values.put("eees", JSONObject(params0).toString())
                        db.insert("re", null, values)
                        db.setTransactionSuccessful()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        EventReporter.reportDirectly(eventName, params0, null)
                    } finally {
                        try {
                            db.endTransaction()
                            eventDatabase.closeDatabase()
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }
}
