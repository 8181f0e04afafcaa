/*
 * Keeps one SQLite file holding a single table of pending events. Each row holds an event name, a
 * JSON text of its params and a long stamp, keyed by an autoincrement _id. Callers get the shared
 * helper through provider.getInstance, then pair each openDatabase with a closeDatabase, so the
 * connection stays open while any caller still holds it.
 */
package app.ads2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

class EventDatabase(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    /**
     * Number of callers holding the connection; the handle is closed only when this count drops
     * back to 0.
     */
    private val openCount = AtomicInteger(0)
    private var database: SQLiteDatabase? = null

    @Synchronized
    fun openDatabase(): SQLiteDatabase? {
        return try {
            // The first opener fetches the writable handle, and so does any opener after a failed
            // open or a close; later openers reuse the stored handle.
            if (openCount.incrementAndGet() == 1 || database == null) {
                database = writableDatabase
            }
            database
        } catch (e: Exception) {
            database = null
            e.printStackTrace()
            null
        }
    }

    @Synchronized
    fun closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            database!!.close()
            database = null
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT ,$KEY TEXT NOT NULL ,$EEES TEXT ,$ET LONG)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {

        private const val DB_NAME = "av2.db"
        private const val DB_VERSION = 1
        private const val TABLE_NAME = "re"
        private const val KEY = "ek"
        private const val EEES = "eees"
        private const val ET = "et"

        val provider = Provider()

        @Volatile
        private var instance: EventDatabase? = null
    }

    class Provider {

        fun getInstance(context: Context): EventDatabase? {
            // Double-checked creation: only the first call uses its context, and later calls
            // return the stored helper whatever context they pass.
            return instance ?: synchronized(EventDatabase::class.java) {
                instance ?: run {
                    instance = EventDatabase(context)
                    instance
                }
            }
        }

        fun toMap(jsonObject: JSONObject): HashMap<String, Any> {
            val map = HashMap<String, Any>()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject.opt(key)
                map[key] = value
            }
            return map
        }
    }
}
