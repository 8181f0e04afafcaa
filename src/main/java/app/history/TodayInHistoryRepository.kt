/*
 * Loads "today in history" entries for a category code and publishes them through a
 * MutableLiveData kept per code and an optional listener. loadHistory first asks TodayConfigStore
 * whether the code was fetched today. If so, it reads the Room table and hands the rows to
 * TaskExecutor. If not, it deletes the code's rows and requests the day's entries. On success it
 * stamps the fetch time, replaces the rows in one transaction and posts them. One lazily built
 * repository is shared.
 */
package app.history

import android.content.Context
import androidx.lifecycle.MutableLiveData as u
import app.model.WidgetHistoryToday
import com.applovin.impl.wu
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.retrofit.response.historytoday.HistoryTodayResponse
import app.util.ListUtils
import app.cache.HistoryTodayDao as HistoryTodayDaoImpl
import app.date.DateFormatUtil
import executor.TaskExecutor
import history.today.HistoryTodayCall
import androidx.room.util.query as roomQuery
import request.BaseRequest
import androidx.room.RoomSQLiteQuery as SqlQuery
import java.text.SimpleDateFormat

class TodayInHistoryRepository {

    /**
     * Entries are created on first request and never removed, so every caller for a code observes
     * the same live data object.
     */
    val cache: Lazy<HashMap<String, u<List<WidgetHistoryToday>>>> = lazy { HashMap() }

    /** The live data of a category (getLiveData). */
    fun liveData(typeCode: String): u<List<WidgetHistoryToday>> = getLiveData(typeCode)

    fun getLiveData(typeCode: String): u<List<WidgetHistoryToday>> {
        return if (null != cache.value[typeCode]) {
            cache.value[typeCode] as u<List<WidgetHistoryToday>>
        } else {
            u<List<WidgetHistoryToday>>().apply {
                cache.value[typeCode] = this
            }
        }
    }

    /**
     * A date of -1 means all rows of the code; any other value is passed to getByType to pick
     * rows. A null context only reports an error to the listener.
     */
    fun loadHistory(
        c: Context?,
        typeCode: String,
        date: Int,
        listener: ResultListener?) {
        if (c == null) {
            listener?.onError("context is null.")
            return
        }
        val store = TodayConfigStore.getInstance(c)
        val isFreash = store?.isFresh(typeCode)
        if (isFreash == true) {
            val data: ArrayList<WidgetHistoryToday>
            if (date == -1) {
                val dao = DBDataManager.getDatabase(c).getHistoryTodayDao() as HistoryTodayDaoImpl
                // Columns are read by name, and year, text and holiday are stored in title,
                // description and link, the same mapping onSuccess uses for network fields.
                val query = SqlQuery.acquire(argumentCount = 1, query =
                    "SELECT `mw_widget_history_today`.`id` AS `id`, `mw_widget_history_today`.`year` AS `year`, `mw_widget_history_today`.`text` AS `text`, `mw_widget_history_today`.`holiday` AS `holiday`, `mw_widget_history_today`.`type` AS `type` FROM mw_widget_history_today WHERE mw_widget_history_today.type == ?")
                query.bindString(1, typeCode)
                val db = dao.database
                // Room rejects this blocking read inside a suspending transaction. The cursor and
                // query are released in finally even if reading a row throws.
                db.assertNotSuspendingTransaction()
                val cursor = roomQuery(db, query, false)
                data = try {
                    val idIndex = ListUtils.columnIndex(cursor, "id")
                    val yearIndex = ListUtils.columnIndex(cursor, "year")
                    val textIndex = ListUtils.columnIndex(cursor, "text")
                    val holidayIndex = ListUtils.columnIndex(cursor, "holiday")
                    val typeIndex = ListUtils.columnIndex(cursor, "type")
                    val list = ArrayList<WidgetHistoryToday>(cursor.count)
                    while (cursor.moveToNext()) {
                        val item = WidgetHistoryToday()
                        item.id = cursor.getLong(idIndex)
                        item.title = cursor.getString(yearIndex)
                        item.description = cursor.getString(textIndex)
                        item.link = cursor.getString(holidayIndex)
                        item.category = cursor.getString(typeIndex)
                        list.add(item)
                    }
                    list
                } finally {
                    cursor.close()
                    query.release()
                }
            } else {
                data = (DBDataManager.getDatabase(c).getHistoryTodayDao() as HistoryTodayDaoImpl).getByType(date, typeCode)
            }
            val liveData = getLiveData(typeCode)
            // The cached rows are posted with the code's live data and the listener, and the
            // method returns without any network request.
            TaskExecutor.post(wu(liveData, data, listener, 9))
            return
        }

        // The code's rows are deleted before the request starts, so a failed request leaves the
        // table empty for this code until a later fetch succeeds.
        val historyDao = DBDataManager.getDatabase(c).getHistoryTodayDao() as HistoryTodayDaoImpl
        val historyDb = historyDao.database
        historyDb.assertNotSuspendingTransaction()
        val deleteStatement = historyDao.deleter
        val statement = deleteStatement.acquire()
        statement.bindString(1, typeCode)
        historyDb.beginTransaction()
        try {
            statement.executeUpdateDelete()
            historyDb.setTransactionSuccessful()
        } finally {
            historyDb.endTransaction()
            deleteStatement.release(statement)
        }

        val day = DateFormatUtil.format(SimpleDateFormat("yyyy-MM-dd"))
        val call = HistoryTodayCall(typeCode, day, object : BaseRequest.RequestCallback<HistoryTodayResponse> {
            override fun onSuccess(body: HistoryTodayResponse) {
                val liveData = getLiveData(typeCode)
                val configStore = TodayConfigStore.getInstance(c)
                // Stamping the time marks the code fresh for the rest of the day, so later
                // loadHistory calls read the table instead of fetching.
                configStore?.putLong(System.currentTimeMillis(), configStore.keyPrefix + typeCode)
                // A null result list becomes an empty list, which is still written and posted, so
                // observers get no entries rather than null.
                val data = body.result?.let { list -> ArrayList<WidgetHistoryToday>().apply {
                    list.forEach {
                        val item = WidgetHistoryToday()
                        item.title = it.year
                        item.description = it.text
                        item.link = it.holiday
                        item.category = typeCode
                        add(item)
                    }
                } } ?: ArrayList()
                val dao = DBDataManager.getDatabase(c).getHistoryTodayDao() as HistoryTodayDaoImpl
                val db = dao.database
                db.assertNotSuspendingTransaction()
                db.beginTransaction()
                try {
                    // Each answer replaces the code's rows, so loads that overlap (a widget's
                    // preview and the page) leave no copies.
                    val stale = dao.deleter.acquire()
                    stale.bindString(1, typeCode)
                    stale.executeUpdateDelete()
                    dao.deleter.release(stale)
                    dao.inserter.insert(data)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                // With date -1 the mapped list is posted directly; otherwise the rows are read
                // back from the table by getByType so the date filter applies.
                if (date == -1) {
                    liveData.postValue(data)
                    listener?.onSuccess2(data)
                } else {
                    val target = (DBDataManager.getDatabase(c).getHistoryTodayDao() as HistoryTodayDaoImpl).getByType(date, typeCode)
                    liveData.postValue(target)
                    listener?.onSuccess2(target)
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                // Failure posts null, unlike a success with no result, and the listener gets the
                // code and message joined by ":::", e.g. "404:::Not Found".
                getLiveData(typeCode).postValue(null)
                listener?.onError((errCode.toString() + ":::" + errMsg))
            }

        })
        call.start()
    }

    interface ResultListener {
        fun onSuccess2(data: List<WidgetHistoryToday>)
        fun onError(msg: String)
    }

    companion object {

        val instance: Lazy<TodayInHistoryRepository> = lazy { TodayInHistoryRepository() }

        @JvmName("repository")
        fun getInstance(): TodayInHistoryRepository = instance.value
    }

}
