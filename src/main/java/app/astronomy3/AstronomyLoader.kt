/*
 * Loads astronomy widget items from the local Room database and from server pages, and picks the
 * item shown for the current day. Every database read uses a raw RoomSQLiteQuery cursor that is
 * closed, and its query released, in a finally block. pickTodayItem first looks for the item
 * recorded under today's noon timestamp. Failing that, it takes the lowest-id item with no record
 * and inserts an UpdateRecord through the DAO, then calls refillCache, which requests the next
 * server page when fewer than three unrecorded items remain. Favorite loading and saving are
 * handed to TaskExecutor.
 */
package app.astronomy3

import android.content.Context
import app.astronomy.AstronomyRequest
import app.astronomy2.AstronomyPreferences
import app.base.WidgetApplication
import app.cache.AstronomyDao
import app.cache.AstronomyDao2
import app.util.AppUtils
import config.AppConfig as AppConfigDates
import executor.TaskExecutor
import app.model.UpdateRecord
import app.model.WidgetAstronomy
import app.widget.edit.ContentLoader
import app.widget.edit.SuitListener
import com.applovin.impl.bu
import com.telnerex.magicwidgets.db.DBDataManager
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as roomQuery
import java.util.ArrayList
import java.util.Date

class AstronomyLoader(context: Context) : ContentLoader<WidgetAstronomy>(context) {

    /**
     * Queues a FavoredLoader carrying the offset and callback on TaskExecutor and returns without
     * waiting.
     */
    override fun loadAsync(offset: Long, callback: PageRefreshCallback) {
        TaskExecutor.execute(FavoredLoader(this, offset, callback))
    }

    /**
     * Loads the whole favoredAstronomies list from the DAO only to take its size, so an empty list
     * gives 0.
     */
    override fun getItemCount(): Int {
        val db = DBDataManager.getDatabase(context)
        val astronomyDao: AstronomyDao = db.getAstronomyDao() as AstronomyDao
        val favored = astronomyDao.favoredAstronomies
        return favored.size
    }

    /**
     * Reads every row of mw_widget_astronomy, with no filter or ordering, into new WidgetAstronomy
     * objects; an empty table gives an empty list.
     */
    override fun getItems(): ArrayList<WidgetAstronomy> {
        val db = DBDataManager.getDatabase(context)
        val dao: AstronomyDao = db.getAstronomyDao() as AstronomyDao
        val query = RoomSQLiteQuery.acquire(
            argumentCount = 0,
            query = "SELECT `mw_widget_astronomy`.`id` AS `id`, `mw_widget_astronomy`.`image_url` AS `image_url`, `mw_widget_astronomy`.`text` AS `text`, `mw_widget_astronomy`.`favored` AS `favored`, `mw_widget_astronomy`.`favored_time` AS `favored_time` FROM mw_widget_astronomy"
        )
        val database = dao.database
        // Room guard against running this blocking query inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        val cursor = roomQuery(database, query, false)
        val items = try {
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            val imageUrlIndex = getColumnIndexOrThrow(cursor, "image_url")
            val textIndex = getColumnIndexOrThrow(cursor, "text")
            val favoredIndex = getColumnIndexOrThrow(cursor, "favored")
            val favoredTimeIndex = getColumnIndexOrThrow(cursor, "favored_time")
            // Sized to the cursor's row count so the list never grows while filling.
            val list = ArrayList<WidgetAstronomy>(cursor.count)
            while (cursor.moveToNext()) {
                val item = WidgetAstronomy()
                item.id = cursor.getLong(idIndex)
                item.title = cursor.getString(imageUrlIndex)
                item.subtitle = cursor.getString(textIndex)
                // favored is stored as an integer: any nonzero value reads as true.
                item.enabled = cursor.getInt(favoredIndex) != 0
                item.date = AppConfigDates.toDate(cursor.getLong(favoredTimeIndex))
                list.add(item)
            }
            list
        } finally {
            cursor.close()
            query.release()
        }
        return items
    }

    override fun load(page: Int, callback: ContentLoader.LoadCallback<WidgetAstronomy>) {
        // AstronomyCallback gets the caller's callback, this loader and the page number.
        AstronomyRequest(page, AstronomyCallback(callback, this, page)).start()
    }

    override fun bind(view: SuitListener, item: Any?) {
        // The cast throws for null or for any item that is not a WidgetAstronomy, and it does so
        // before anything is queued.
        TaskExecutor.execute(bu(this, item as WidgetAstronomy, view, 6))
    }

    /** Saves an item's favourite flag (bind). */
    fun saveToDB(view: SuitListener, item: Any?) = bind(view, item)

    /** Loads the favourites older than since (loadAsync). */
    fun load(since: Long, callback: PageRefreshCallback) = loadAsync(since, callback)

    /**
     * Blocking. It uses the application instance, not the constructor context, and returns null
     * only when today has no record and every row already has one.
     */
    fun pickTodayItem(): WidgetAstronomy? {
        val db = DBDataManager.getDatabase(WidgetApplication.getInstance())
        val date = Date()
        val dao: AstronomyDao2 = db.getAstronomyExpendDao() as AstronomyDao2
        // The item already shown on this day, if any.
        val dayQuery = RoomSQLiteQuery.acquire(
            argumentCount = 1,
            query = "SELECT `mw_widget_astronomy`.`id` AS `id`, `mw_widget_astronomy`.`image_url` AS `image_url`, `mw_widget_astronomy`.`text` AS `text`, `mw_widget_astronomy`.`favored` AS `favored`, `mw_widget_astronomy`.`favored_time` AS `favored_time` FROM mw_widget_astronomy WHERE id=(SELECT mw_widget_astronomy_expend.astronomy_id  FROM mw_widget_astronomy_expend WHERE mw_widget_astronomy_expend.astronomy_showed_day=?)"
        )
        // Only a row whose astronomy_showed_day equals this exact noon value matches.
        dayQuery.bindLong(1, AppUtils.toNoonMillis(date))
        val database = dao.__db
        database.assertNotSuspendingTransaction()
        val dayCursor = roomQuery(database, dayQuery, false)
        var item: WidgetAstronomy? = try {
            val idIndex = getColumnIndexOrThrow(dayCursor, "id")
            val imageUrlIndex = getColumnIndexOrThrow(dayCursor, "image_url")
            val textIndex = getColumnIndexOrThrow(dayCursor, "text")
            val favoredIndex = getColumnIndexOrThrow(dayCursor, "favored")
            val favoredTimeIndex = getColumnIndexOrThrow(dayCursor, "favored_time")
            // Only the first row is taken; no row leaves item null and moves on to the fallback.
            if (dayCursor.moveToFirst()) {
                val today = WidgetAstronomy()
                today.id = dayCursor.getLong(idIndex)
                today.title = dayCursor.getString(imageUrlIndex)
                today.subtitle = dayCursor.getString(textIndex)
                today.enabled = dayCursor.getInt(favoredIndex) != 0
                today.date = AppConfigDates.toDate(dayCursor.getLong(favoredTimeIndex))
                today
            } else {
                null
            }
        } finally {
            dayCursor.close()
            dayQuery.release()
        }
        if (item == null) {
            // Otherwise take the first item that was never shown and record it.
            val notUsedQuery = RoomSQLiteQuery.acquire(
                argumentCount = 0,
                query = "SELECT `mw_widget_astronomy`.`id` AS `id`, `mw_widget_astronomy`.`image_url` AS `image_url`, `mw_widget_astronomy`.`text` AS `text`, `mw_widget_astronomy`.`favored` AS `favored`, `mw_widget_astronomy`.`favored_time` AS `favored_time` FROM mw_widget_astronomy WHERE (SELECT count(1) as num FROM mw_widget_astronomy_expend WHERE mw_widget_astronomy_expend.astronomy_id=mw_widget_astronomy.id)=0 ORDER BY id asc"
            )
            database.assertNotSuspendingTransaction()
            val notUsedCursor = roomQuery(database, notUsedQuery, false)
            item = try {
                val idIndex = getColumnIndexOrThrow(notUsedCursor, "id")
                val imageUrlIndex = getColumnIndexOrThrow(notUsedCursor, "image_url")
                val textIndex = getColumnIndexOrThrow(notUsedCursor, "text")
                val favoredIndex = getColumnIndexOrThrow(notUsedCursor, "favored")
                val favoredTimeIndex = getColumnIndexOrThrow(notUsedCursor, "favored_time")
                // The query returns the rows that have no expend record, lowest id first, and only
                // the first of them is used.
                if (notUsedCursor.moveToFirst()) {
                    val notUsed = WidgetAstronomy()
                    notUsed.id = notUsedCursor.getLong(idIndex)
                    notUsed.title = notUsedCursor.getString(imageUrlIndex)
                    notUsed.subtitle = notUsedCursor.getString(textIndex)
                    notUsed.enabled = notUsedCursor.getInt(favoredIndex) != 0
                    notUsed.date = AppConfigDates.toDate(notUsedCursor.getLong(favoredTimeIndex))
                    notUsed
                } else {
                    null
                }
            } finally {
                notUsedCursor.close()
                notUsedQuery.release()
            }
            // Runs only when an unrecorded item was found. If the insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
            item?.let {
                val recode = UpdateRecord()
                recode.updateTime = it.id
                database.assertNotSuspendingTransaction()
                database.beginTransaction()
                try {
                    dao.__insertionAdapterOfUpdateRecord.insert(recode)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        }
        // Called on every path, whether the item came from today's record, the unrecorded list, or
        // nothing.
        refillCache()
        return item
    }

    /**
     * Counts the rows that no expend record refers to and tops up from the server when the count
     * is low.
     */
    fun refillCache() {
        val db = DBDataManager.getDatabase(WidgetApplication.getInstance())
        val dao: AstronomyDao2 = db.getAstronomyExpendDao() as AstronomyDao2
        val countQuery = RoomSQLiteQuery.acquire(
            argumentCount = 0,
            query = "SELECT count(1) FROM mw_widget_astronomy WHERE (SELECT count(1) as num FROM mw_widget_astronomy_expend WHERE mw_widget_astronomy_expend.astronomy_id=mw_widget_astronomy.id)=0 "
        )
        val database = dao.__db
        database.assertNotSuspendingTransaction()
        val cursor = roomQuery(database, countQuery, false)
        val notUsedNum = try {
            // COUNT always returns one row; the 0 fallback covers only an empty cursor.
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            countQuery.release()
        }

        // For example, 2 unrecorded items trigger a request, while 3 or more do nothing. The page
        // is the stored page plus one: a stored 4 gives page 5, and missing preferences or a
        // missing value give page 1.
        if (notUsedNum < 3) {
            val preferences = AstronomyPreferences.getPreferences(WidgetApplication.getInstance())
            val page = 1 + (preferences?.getInt(
                "k_l_l_p",
                0
            ) ?: 0)
            // Only onLoaded stores the page back. onEmpty and onItemReady do nothing, so an empty
            // result leaves the stored page as it was and the next refill asks for the same page.
            load(page, object : ContentLoader.LoadCallback<WidgetAstronomy> {
                override fun onLoaded(items: List<WidgetAstronomy>) {
                    preferences?.putInt(page, "k_l_l_p")
                }

                override fun onItemReady(item: WidgetAstronomy) {
                }

                override fun onEmpty() {
                }
            })
        }
    }
}
