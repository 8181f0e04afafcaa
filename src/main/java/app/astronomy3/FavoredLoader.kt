/*
 * Loads one page of favored astronomy rows on a worker thread and posts them to the listener as a
 * DispatchRunnable of kind 15. Rows must have favored == 1 and a favored_time strictly below
 * since. They come newest first, at most limit per page, so a caller can fetch the next page by
 * passing the oldest time it has seen. Each row becomes a WidgetAstronomy whose date is built from
 * favored_time.
 */
package app.astronomy3

import android.database.Cursor
import app.ads2.DispatchRunnable
import app.cache.AstronomyDao
import app.model.WidgetAstronomy
import app.widget.edit.ContentLoader
import com.telnerex.magicwidgets.db.DBDataManager
import config.AppConfig
import androidx.room.util.query as roomQuery
import androidx.room.RoomSQLiteQuery
import executor.TaskExecutor
import app.util.ListUtils

class FavoredLoader(
    val owner: AstronomyLoader,
    val since: Long,
    listener: AstronomyLoadCallback,
) : Runnable {

    // Maximum number of favored items returned by one query.
    val limit = 20

    /**
     * Kept as the general LoadCallback type, which is what DispatchRunnable receives.
     */
    val listener: ContentLoader.LoadCallback<WidgetAstronomy> = listener

    override fun run() {
        val dao = owner.context.let(DBDataManager::getDatabase).getAstronomyDao() as AstronomyDao
        val query = RoomSQLiteQuery.acquire(
            argumentCount = 2,
            query = "SELECT `mw_widget_astronomy`.`id` AS `id`, `mw_widget_astronomy`.`image_url` AS `image_url`, `mw_widget_astronomy`.`text` AS `text`, `mw_widget_astronomy`.`favored` AS `favored`, `mw_widget_astronomy`.`favored_time` AS `favored_time` FROM mw_widget_astronomy WHERE favored_time < ? AND favored == 1 ORDER BY favored_time DESC LIMIT ?",
        )
        // Bind indexes are 1-based and follow the placeholders in order: since fills the
        // favored_time bound and limit fills LIMIT.
        query.bindLong(1, since)
        query.bindLong(2, limit.toLong())
        val database = dao.database
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = roomQuery(database, query, false)
        val snapshot = try {
            val idIndex = ListUtils.getColumnIndexOrThrow(cursor, "id")
            val imageUrlIndex = ListUtils.getColumnIndexOrThrow(cursor, "image_url")
            val textIndex = ListUtils.getColumnIndexOrThrow(cursor, "text")
            val favoredIndex = ListUtils.getColumnIndexOrThrow(cursor, "favored")
            val favoredTimeIndex = ListUtils.getColumnIndexOrThrow(cursor, "favored_time")
            // cursor.count sizes the list up front, for example 20 slots when a full page matches.
            val items = ArrayList<WidgetAstronomy>(cursor.count)
            while (cursor.moveToNext()) {
                val astronomy = WidgetAstronomy()
                astronomy.id = cursor.getLong(idIndex)
                astronomy.title = cursor.getString(imageUrlIndex)
                astronomy.subtitle = cursor.getString(textIndex)
                // Any nonzero favored value becomes enabled = true.
                astronomy.enabled = cursor.getInt(favoredIndex) != 0
                astronomy.date = AppConfig.toDate(cursor.getLong(favoredTimeIndex))
                items.add(astronomy)
            }
            items
        } finally {
            cursor.close()
            query.release()
        }
        // The list is built entirely before posting, so the listener never sees a cursor or a
        // half-filled result.
        TaskExecutor.post(DispatchRunnable(15, snapshot, listener))
    }
}
