/*
 * Stores and queries history-today entries in mw_widget_history_today, grouped by a type column.
 * getByType binds a type and a row limit into a pooled Room query and maps each row into a
 * WidgetHistoryToday. The nested inserter writes those objects with INSERT OR REPLACE, and the
 * nested deleter is a shared statement that removes every row of one type. Both helpers are built
 * in init from the DAO's database.
 */
package app.cache

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.model.WidgetHistoryToday
import app.util.ListUtils

class HistoryTodayDao(val database: RoomDatabase) : HistoryTodayQueries {

    val inserter: HistoryTodayInserter
    val deleter: HistoryTodayDeleter

    override fun getByType(limit: Int, type: String?): ArrayList<WidgetHistoryToday> {
        val statement = RoomSQLiteQuery.acquire("SELECT `mw_widget_history_today`.`id` AS `id`, `mw_widget_history_today`.`year` AS `year`, `mw_widget_history_today`.`text` AS `text`, `mw_widget_history_today`.`holiday` AS `holiday`, `mw_widget_history_today`.`type` AS `type` FROM mw_widget_history_today WHERE mw_widget_history_today.type == ? LIMIT ?", 2)
        // A null type binds SQL NULL, and because NULL compared with == is never true in SQLite,
        // the query then returns no rows.
        if (type == null) statement.bindNull(1) else statement.bindString(1, type)
        // With a limit of 5, the result holds at most five rows, and fewer or none if the type has
        // fewer matches.
        statement.bindLong(2, limit.toLong())
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false)
        try {
            val indexId = ListUtils.getColumnIndex(cursor, "id")
            val indexYear = ListUtils.getColumnIndex(cursor, "year")
            val indexText = ListUtils.getColumnIndex(cursor, "text")
            val indexHoliday = ListUtils.getColumnIndex(cursor, "holiday")
            val indexType = ListUtils.getColumnIndex(cursor, "type")
            val items = ArrayList<WidgetHistoryToday>(cursor.count)
            while (cursor.moveToNext()) {
                items.add(WidgetHistoryToday().apply {
                    id = cursor.getLong(indexId)
                    // year goes into title, text into description, holiday into link and type into
                    // category.
                    title = cursor.getString(indexYear)
                    description = cursor.getString(indexText)
                    link = cursor.getString(indexHoliday)
                    category = cursor.getString(indexType)
                })
            }
            return items
        } finally {
            cursor.close()
            statement.release()
        }
    }

    init {
        inserter = HistoryTodayInserter(database)
        deleter = HistoryTodayDeleter(database)
    }

    class HistoryTodayInserter(database: RoomDatabase) :
        EntityInsertionAdapter<WidgetHistoryToday>(database) {
        override fun createQuery(): String {
            // nullif turns an id of 0 into NULL, so a value of 0 never reaches the id column; a
            // row that clashes on a unique constraint is replaced rather than rejected.
            return "INSERT OR REPLACE INTO `mw_widget_history_today` (`id`,`year`,`text`,`holiday`,`type`) VALUES (nullif(?, 0),?,?,?,?)"
        }

        /**
         * Bind positions 1 to 5 follow the column order in createQuery, and each nullable text
         * field binds NULL when it is absent.
         */
        override fun bind(statement: SupportSQLiteStatement, value: WidgetHistoryToday) {
            statement.bindLong(1, value.id)
            value.title.let { if (it == null) statement.bindNull(2) else statement.bindString(2, it) }
            value.description.let { if (it == null) statement.bindNull(3) else statement.bindString(3, it) }
            value.link.let { if (it == null) statement.bindNull(4) else statement.bindString(4, it) }
            value.category.let { if (it == null) statement.bindNull(5) else statement.bindString(5, it) }
        }
    }

    class HistoryTodayDeleter(database: RoomDatabase) : SharedSQLiteStatement(database) {
        override fun createQuery(): String {
            // The single placeholder is the type, bound at index 1 after acquire; the statement
            // has to be released after use so Room can reuse it.
            return "Delete from mw_widget_history_today where mw_widget_history_today.type == ?"
        }
    }
}
