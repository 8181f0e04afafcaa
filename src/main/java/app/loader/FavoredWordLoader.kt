/*
 * Loads one page of favored daily words from mw_widget_daily_word and hands the list to the
 * caller's WordCallback through TaskExecutor. The query keeps only rows with favored = 1 whose
 * favored_time is strictly below the given time, newest first, and returns at most 20 of them.
 * Passing the favored_time of a page's last row as the next time therefore yields the page after
 * it. run() does its database work synchronously on whatever thread calls it.
 */
package app.loader

import app.cache.MimeTecDao
import app.core.TaskRunnable
import executor.TaskExecutor
import app.model.WidgetMimeTec
import config.AppConfig as TimeConverter
import com.telnerex.magicwidgets.db.DBDataManager
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomSQLiteQuery

class FavoredWordLoader(
    private val repository: MimeTecRepository,
    private val time: Long,
    private val listener: MimeTecRepository.WordCallback
) : Runnable {
    /**
     * Page size, bound to the LIMIT parameter.
     */
    private val limit = 20
    override fun run() {
        val context = repository.context

        val mimeTecDao = DBDataManager.getDatabase(context).getMimeTecDao() as MimeTecDao
        val query = RoomSQLiteQuery.acquire(
            argumentCount = 2,
            query = "SELECT `mw_widget_daily_word`.`id` AS `id`, `mw_widget_daily_word`.`word_en` AS `word_en`, `mw_widget_daily_word`.`word_cn` AS `word_cn`, `mw_widget_daily_word`.`bg_url` AS `bg_url`, `mw_widget_daily_word`.`font` AS `font`, `mw_widget_daily_word`.`favored` AS `favored`, `mw_widget_daily_word`.`favored_time` AS `favored_time` FROM mw_widget_daily_word WHERE favored_time < ? AND favored == 1 ORDER BY favored_time DESC LIMIT ?"
        )
        // Parameter 1 is an exclusive upper bound on favored_time. For example, time = 1000 keeps
        // a row stamped 999 but not one stamped 1000.
        query.bindLong(1, time)
        query.bindLong(2, limit.toLong())
        val database = mimeTecDao.database
        database.assertNotSuspendingTransaction()
        val cursor = androidx.room.util.query(database, query, false)
        val dailyWords: ArrayList<WidgetMimeTec>
        try {
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            val wordEnIndex = getColumnIndexOrThrow(cursor, "word_en")
            val wordCnIndex = getColumnIndexOrThrow(cursor, "word_cn")
            val bgUrlIndex = getColumnIndexOrThrow(cursor, "bg_url")
            val fontIndex = getColumnIndexOrThrow(cursor, "font")
            val favoredIndex = getColumnIndexOrThrow(cursor, "favored")
            val favoredTimeIndex = getColumnIndexOrThrow(cursor, "favored_time")
            // Sized from the cursor's row count, which the LIMIT keeps at 20 or fewer.
            dailyWords = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                val mimeTec = WidgetMimeTec()
                mimeTec.id = cursor.getLong(idIndex)
                mimeTec.title = cursor.getString(wordEnIndex)
                mimeTec.content = cursor.getString(wordCnIndex)
                // The bg_url column goes into author and the font column into source, the same
                // mapping the repository's readers use.
                mimeTec.author = cursor.getString(bgUrlIndex)
                mimeTec.source = cursor.getString(fontIndex)
                mimeTec.favorite = cursor.getInt(favoredIndex) != 0
                mimeTec.date = TimeConverter.toDate(cursor.getLong(favoredTimeIndex))
                dailyWords.add(mimeTec)
            }
        } finally {
            // The cursor is closed and the pooled query released even if a column lookup throws.
            cursor.close()
            query.release()
        }
        // Reached only when reading succeeded; an exception ends run() without notifying the
        // listener.
        TaskExecutor.execute(TaskRunnable(29, dailyWords, listener))
    }
}
