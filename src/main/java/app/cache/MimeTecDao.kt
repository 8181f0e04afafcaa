/*
 * Loads favored daily-word rows from mw_widget_daily_word through Room and maps each one to a
 * WidgetMimeTec. The read acquires a pooled statement, runs it on the database held by the DAO,
 * and copies columns by cursor index. It closes the cursor and releases the statement in finally,
 * even when mapping throws. An insertion helper and a delete statement are created in init against
 * the same database.
 */
package app.cache

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import app.model.WidgetMimeTec
import com.telnerex.magicwidgets.db.DBDataManager
import config.AppConfig
import app.util.ListUtils

class MimeTecDao(database: DBDataManager) : RenderCallback {

    val inserter: MimeTecInsertion
    val deleter: DeleteUnfavoredWordsQuery
    val database: RoomDatabase

    /**
     * Only rows whose favored column equals 1 are returned; when there are none, the result is an
     * empty list presized to zero.
     */
    override fun getFavoredDailyWords(): ArrayList<WidgetMimeTec> {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT `mw_widget_daily_word`.`id` AS `id`, `mw_widget_daily_word`.`word_en` AS `word_en`, `mw_widget_daily_word`.`word_cn` AS `word_cn`, `mw_widget_daily_word`.`bg_url` AS `bg_url`, `mw_widget_daily_word`.`font` AS `font`, `mw_widget_daily_word`.`favored` AS `favored`, `mw_widget_daily_word`.`favored_time` AS `favored_time` FROM mw_widget_daily_word WHERE favored == 1",
            0
        )
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false)
        try {
            val indexId = ListUtils.getColumnIndex(cursor, "id")
            val indexEnglish = ListUtils.getColumnIndex(cursor, "word_en")
            val indexChinese = ListUtils.getColumnIndex(cursor, "word_cn")
            val indexImageUrl = ListUtils.getColumnIndex(cursor, "bg_url")
            val indexFont = ListUtils.getColumnIndex(cursor, "font")
            val indexFavored = ListUtils.getColumnIndex(cursor, "favored")
            val indexFavoredTime = ListUtils.getColumnIndex(cursor, "favored_time")
            val items = ArrayList<WidgetMimeTec>(cursor.count)
            while (cursor.moveToNext()) {
                items.add(WidgetMimeTec().apply {
                    id = cursor.getLong(indexId)
                    // word_en becomes title, word_cn content, bg_url author and font source, and
                    // any nonzero favored value makes favorite true.
                    title = cursor.getString(indexEnglish)
                    content = cursor.getString(indexChinese)
                    author = cursor.getString(indexImageUrl)
                    source = cursor.getString(indexFont)
                    favorite = (cursor.getInt(indexFavored) != 0)
                    date = AppConfig.toDate(cursor.getLong(indexFavoredTime))
                })
            }
            return items
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * JvmField exposes these converters to Java code as plain fields; because they are declared
     * above init, they are set before this is handed to MimeTecInsertion.
     */
    @JvmField val boolConverter = AppConfig()
    @JvmField val dateConverter = AppConfig(0)

    init {
        inserter = MimeTecInsertion(this, database)
        deleter = DeleteUnfavoredWordsQuery(database)
        this.database = database
    }

}
