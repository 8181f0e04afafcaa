/*
 * Reads, inserts and deletes widget interaction records in mw_widget_interaction, keyed by a uid
 * string. getByUid maps at most one row into a WidgetMeta. insert wraps the insertion adapter in a
 * transaction and returns the new row id. deleteByUid runs a shared delete statement inside a
 * transaction and returns the number of affected rows. Every method first asserts that no
 * suspending transaction is active, and the write paths end their transaction in finally, so a
 * failed write is rolled back.
 */
package app.cache

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import app.model.WidgetMeta
import com.telnerex.magicwidgets.db.DBDataManager
import config.AppConfig
import app.util.ListUtils

class WidgetInteractionDao2(database: DBDataManager) : WidgetInteractionDao {

    val inserter: WidgetInteractionInsertionAdapter
    val deleter: WidgetInteractionDeleteStatement
    val database: RoomDatabase

    /**
     * Returns null when no row matches; if several rows match, only the first is read.
     */
    override fun getByUid(uid: String?): WidgetMeta? {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT `mw_widget_interaction`.`uid` AS `uid`, `mw_widget_interaction`.`name` AS `name`, `mw_widget_interaction`.`location` AS `location`, `mw_widget_interaction`.`steps` AS `steps`, `mw_widget_interaction`.`send_likes` AS `send_likes`, `mw_widget_interaction`.`received_likes` AS `received_likes`, `mw_widget_interaction`.`not_upload_likes` AS `not_upload_likes`, `mw_widget_interaction`.`send_like_update_time` AS `send_like_update_time`, `mw_widget_interaction`.`update_time` AS `update_time` FROM mw_widget_interaction WHERE mw_widget_interaction.uid == ?",
            1
        )
        if (uid == null) statement.bindNull(1) else statement.bindString(1, uid)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false)
        try {
            val indexUid = ListUtils.getColumnIndex(cursor, "uid")
            val indexName = ListUtils.getColumnIndex(cursor, "name")
            val indexLocation = ListUtils.getColumnIndex(cursor, "location")
            val indexSteps = ListUtils.getColumnIndex(cursor, "steps")
            val indexSendLikes = ListUtils.getColumnIndex(cursor, "send_likes")
            val indexReceivedLikes = ListUtils.getColumnIndex(cursor, "received_likes")
            val indexNotUpload = ListUtils.getColumnIndex(cursor, "not_upload_likes")
            val indexSendLikeUpdateTime = ListUtils.getColumnIndex(cursor, "send_like_update_time")
            val indexUpdateTime = ListUtils.getColumnIndex(cursor, "update_time")
            var item: WidgetMeta? = null
            if (cursor.moveToFirst()) {
                val entity = WidgetMeta().apply {
                    // uid fills label, name fills note, steps fills rowCount, send_likes fills
                    // columnCount and received_likes fills spacing.
                    label = cursor.getString(indexUid)
                    note = cursor.getString(indexName)

                    // A location that is not a valid number is stored as -1.0
                    ratio = with(cursor.getString(indexLocation)) { try { this.toDoubleOrNull() ?: -1.0 } catch (e: Exception) { -1.0 } }
                    rowCount = cursor.getInt(indexSteps)
                    columnCount = cursor.getInt(indexSendLikes)
                    spacing = cursor.getInt(indexReceivedLikes)
                    // Values below 1 become 0, so a stored -3 becomes 0 while 4 stays 4.
                    flags = cursor.getInt(indexNotUpload).run { if (this > 0) this else 0 }
                    // send_like_update_time and update_time are read as longs and become startDate
                    // and endDate through AppConfig.toDate.
                    startDate = AppConfig.toDate(cursor.getLong(indexSendLikeUpdateTime))
                    endDate = AppConfig.toDate(cursor.getLong(indexUpdateTime))
                }
                item = entity
            }
            return item
        } finally {
            cursor.close()
            statement.release()
        }
    }


    override fun insert(meta: WidgetMeta): Long {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the transaction back.
            val id = inserter.insertAndReturnId(meta)
            database.setTransactionSuccessful()
            return id
        } finally {
            database.endTransaction()
        }
    }

    override fun deleteByUid(uid: String?): Int {
        this.database.assertNotSuspendingTransaction()
        // The shared statement must be released after use; the finally block ends the transaction
        // first and then hands the statement back to the deleter.
        val statement = this.deleter.acquire()
        if (uid == null) statement.bindNull(1) else statement.bindString(1, uid)
        this.database.beginTransaction()
        return try {
            val sum = statement.executeUpdateDelete()
            this.database.setTransactionSuccessful()
            sum
        } finally {
            this.database.endTransaction()
            this.deleter.release(statement)
        }
    }


    val valueConverter = AppConfig()
    val dateConverter = AppConfig(0)

    init {
        // database is assigned before the adapter and the statement are built, and the converter
        // fields above are already set when this is passed to the adapter.
        this.database = database
        inserter = WidgetInteractionInsertionAdapter(this, database)
        deleter = WidgetInteractionDeleteStatement(database)
    }

}
