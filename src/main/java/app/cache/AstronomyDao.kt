/*
 * Reads favored astronomy rows from the mw_widget_astronomy table through Room and turns each one
 * into a WidgetAstronomy. The read acquires a pooled statement, runs it on the shared database,
 * copies cursor columns by index into new objects, and frees the cursor and the statement in a
 * finally block. The insertion adapter and the delete statement are built in init against the same
 * database, after the converter fields above init have been set.
 */
package app.cache

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import app.model.WidgetAstronomy
import com.telnerex.magicwidgets.db.DBDataManager
import config.AppConfig
import app.util.ListUtils

class AstronomyDao(database: DBDataManager) : AstronomyQueries {

    val inserter: WidgetAstronomyInsertionAdapter
    val deleter: WidgetAstronomyDeleteFavoredStatement
    val database: RoomDatabase

    /**
     * Returns an empty list when no row has favored equal to 1; the list is presized to the
     * cursor's row count.
     */
    override fun getFavoredAstronomies(): ArrayList<WidgetAstronomy> {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT `mw_widget_astronomy`.`id` AS `id`, `mw_widget_astronomy`.`image_url` AS `image_url`, `mw_widget_astronomy`.`text` AS `text`, `mw_widget_astronomy`.`favored` AS `favored`, `mw_widget_astronomy`.`favored_time` AS `favored_time` FROM mw_widget_astronomy WHERE favored == 1",
            0
        )
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false)
        try {
            val indexId = ListUtils.getColumnIndex(cursor, "id")
            val indexImageUrl = ListUtils.getColumnIndex(cursor, "image_url")
            val indexText = ListUtils.getColumnIndex(cursor, "text")
            val indexFavored = ListUtils.getColumnIndex(cursor, "favored")
            val indexFavoredTime = ListUtils.getColumnIndex(cursor, "favored_time")
            val items = ArrayList<WidgetAstronomy>(cursor.count)
            while (cursor.moveToNext()) {
                items.add(WidgetAstronomy().apply {
                    id = cursor.getLong(indexId)
                    // Columns go into fields with different names: image_url into title, text into
                    // subtitle, favored into enabled, and favored_time into date through
                    // AppConfig.toDate.
                    title = cursor.getString(indexImageUrl)
                    subtitle = cursor.getString(indexText)
                    enabled = (cursor.getInt(indexFavored) != 0)
                    date = AppConfig.toDate(cursor.getLong(indexFavoredTime))
                })
            }
            return items
        } finally {
            cursor.close()
            statement.release()
        }
    }

    val boolConverter = AppConfig()
    val dateConverter = AppConfig(0)

    init {
        inserter = WidgetAstronomyInsertionAdapter(this, database)
        deleter = WidgetAstronomyDeleteFavoredStatement(database)
        this.database = database
    }

}
