/*
 * Reads and writes daily words in mw_widget_daily_word through Room, using
 * mw_widget_daily_word_expend to tell which words have been shown and on which day. getTodayWord
 * returns the word assigned to today's key, or else picks the lowest-id word that has no expend
 * row and inserts a record for it. Either way it then calls fetchMoreWords, which requests the
 * next server page once fewer than three words are left without an expend row. Replies go through
 * WordResponseCallback and WordSaver, which store the words and the page number. Every database
 * call here blocks the calling thread.
 */
package app.loader

import android.content.Context
import app.api.MimeTecRequest
import app.base.WidgetApplication
import app.cache.WidgetDatabase
import app.mimetec.MimeTecPreferences
import app.util.AppUtils
import app.model.ModifiedRecord
import app.ads2.ActionRunnable
import app.cache.MimeTecDao
import executor.TaskExecutor
import app.model.WidgetMimeTec
import config.AppConfig as TimeConverter
import com.telnerex.magicwidgets.db.DBDataManager
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomSQLiteQuery
import java.util.Date

class MimeTecRepository(val context: Context) {

    /** The word of today (getTodayWord). */
    val todayWord: WidgetMimeTec? get() = getTodayWord()

    companion object {
        // Returns null when no word matches today's key and every stored word already has an
        // expend row, or when the table is empty.
        fun getTodayWord(): WidgetMimeTec? {
            val widgetDatabase = DBDataManager.getDatabase(WidgetApplication.getInstance()).getMimeTecExpendDao() as WidgetDatabase
            val now = Date()

            val todayQuery = RoomSQLiteQuery.acquire(
                argumentCount = 1,
                query = "SELECT `mw_widget_daily_word`.`id` AS `id`, `mw_widget_daily_word`.`word_en` AS `word_en`, `mw_widget_daily_word`.`word_cn` AS `word_cn`, `mw_widget_daily_word`.`bg_url` AS `bg_url`, `mw_widget_daily_word`.`font` AS `font`, `mw_widget_daily_word`.`favored` AS `favored`, `mw_widget_daily_word`.`favored_time` AS `favored_time` FROM mw_widget_daily_word WHERE id=(SELECT mw_widget_daily_word_expend.word_id  FROM mw_widget_daily_word_expend WHERE mw_widget_daily_word_expend.word_showed_day=?)"
            )
            // The key is AppUtils.toNoonMillis(now); an expend row matches only when its
            // word_showed_day equals that exact value.
            todayQuery.bindLong(1, AppUtils.toNoonMillis(now))
            val database = widgetDatabase.__db
            database.assertNotSuspendingTransaction()
            val cursor = androidx.room.util.query(database, todayQuery, false)
            var word: WidgetMimeTec?
            try {
                val idIndex = getColumnIndexOrThrow(cursor, "id")
                val wordEnIndex = getColumnIndexOrThrow(cursor, "word_en")
                val wordCnIndex = getColumnIndexOrThrow(cursor, "word_cn")
                val bgUrlIndex = getColumnIndexOrThrow(cursor, "bg_url")
                val fontIndex = getColumnIndexOrThrow(cursor, "font")
                val favoredIndex = getColumnIndexOrThrow(cursor, "favored")
                val favoredTimeIndex = getColumnIndexOrThrow(cursor, "favored_time")
                // SQLite's scalar subquery takes only the first word_id if several expend rows
                // share the day, so at most one word is read here.
                if (cursor.moveToFirst()) {
                    word = WidgetMimeTec()
                    word.id = cursor.getLong(idIndex)
                    word.title = cursor.getString(wordEnIndex)
                    word.content = cursor.getString(wordCnIndex)
                    word.author = cursor.getString(bgUrlIndex)
                    word.source = cursor.getString(fontIndex)
                    word.favorite = cursor.getInt(favoredIndex) != 0
                    word.date = TimeConverter.toDate(cursor.getLong(favoredTimeIndex))
                } else {
                    word = null
                }
            } finally {
                cursor.close()
                todayQuery.release()
            }

            if (word == null) {
                // Take the first word that has never been shown yet
                val localQuery = RoomSQLiteQuery.acquire(
                    argumentCount = 0,
                    query = "SELECT `mw_widget_daily_word`.`id` AS `id`, `mw_widget_daily_word`.`word_en` AS `word_en`, `mw_widget_daily_word`.`word_cn` AS `word_cn`, `mw_widget_daily_word`.`bg_url` AS `bg_url`, `mw_widget_daily_word`.`font` AS `font`, `mw_widget_daily_word`.`favored` AS `favored`, `mw_widget_daily_word`.`favored_time` AS `favored_time` FROM mw_widget_daily_word WHERE (SELECT count(1) as num FROM mw_widget_daily_word_expend WHERE mw_widget_daily_word_expend.word_id=mw_widget_daily_word.id)=0 ORDER BY id asc"
                )
                database.assertNotSuspendingTransaction()
                val localCursor = androidx.room.util.query(database, localQuery, false)
                try {
                    val idIndex = getColumnIndexOrThrow(localCursor, "id")
                    val wordEnIndex = getColumnIndexOrThrow(localCursor, "word_en")
                    val wordCnIndex = getColumnIndexOrThrow(localCursor, "word_cn")
                    val bgUrlIndex = getColumnIndexOrThrow(localCursor, "bg_url")
                    val fontIndex = getColumnIndexOrThrow(localCursor, "font")
                    val favoredIndex = getColumnIndexOrThrow(localCursor, "favored")
                    val favoredTimeIndex = getColumnIndexOrThrow(localCursor, "favored_time")
                    if (localCursor.moveToFirst()) {
                        word = WidgetMimeTec()
                        word.id = localCursor.getLong(idIndex)
                        word.title = localCursor.getString(wordEnIndex)
                        word.content = localCursor.getString(wordCnIndex)
                        word.author = localCursor.getString(bgUrlIndex)
                        word.source = localCursor.getString(fontIndex)
                        word.favorite = localCursor.getInt(favoredIndex) != 0
                        word.date = TimeConverter.toDate(localCursor.getLong(favoredTimeIndex))
                    } else {
                        word = null
                    }
                } finally {
                    localCursor.close()
                    localQuery.release()
                }

                // The picked word's id goes into a ModifiedRecord, inserted through the expend
                // insertion adapter. endTransaction rolls this back if the insert throws.
                if (word != null) {
                    val modifiedRecord = ModifiedRecord().apply {
                        modifiedTime = word.id
                    }
                    database.assertNotSuspendingTransaction()
                    database.beginTransaction()
                    try {
                        widgetDatabase.__insertionAdapterOfMimeTecExpendInsertion.insert(modifiedRecord)
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                }
            }

            // Runs after every lookup, found or not, so reading today's word can also start a
            // server request.
            fetchMoreWords()

            return word
        }

        // Keeps a buffer of unshown words: it counts words with no expend row and returns early at
        // three or more. Otherwise it requests the stored page plus 1. For example, no stored
        // value gives page 1, and a stored 4 gives page 5.
        fun fetchMoreWords() {
            val context = WidgetApplication.getInstance()

            val widgetDatabase = DBDataManager.getDatabase(context).getMimeTecExpendDao() as WidgetDatabase
            val countQuery = RoomSQLiteQuery.acquire(
                argumentCount = 0,
                query = "SELECT count(1) FROM mw_widget_daily_word WHERE (SELECT count(1) as num FROM mw_widget_daily_word_expend WHERE mw_widget_daily_word_expend.word_id=mw_widget_daily_word.id)=0 "
            )
            val database = widgetDatabase.__db
            database.assertNotSuspendingTransaction()
            val cursor = androidx.room.util.query(database, countQuery, false)
            val number: Int
            try {
                // An empty cursor counts as 0, which leads to a request.
                number = if (cursor.moveToFirst()) cursor.getInt(0) else 0
            } finally {
                cursor.close()
                countQuery.release()
            }
            if (number >= 3) {
                return
            }

            val preference = MimeTecPreferences.getInstance(context)

            // Missing preferences and a missing key both count as 0.
            val page = (preference?.getInt("k_l_l_p", 0) ?: 0) + 1

            val repository = MimeTecRepository(context)
            // Only success does anything: it stores the page under the same key, so the next
            // shortage asks for the page after it. A failure leaves the key unchanged, so the same
            // page is requested again next time.
            val listener = object : WordCallback {
                override fun onWordsLoaded(dailyWords: MutableList<WidgetMimeTec>?) {
                    preference?.putInt(page, "k_l_l_p")
                }

                override fun onFailure() {
                }

                override fun onWordFetched(mimeTec: WidgetMimeTec?) {

                }
            }

            // The page also goes through WordResponseCallback to WordSaver, where page 1 clears
            // the table before inserting.
            val request = MimeTecRequest(page, WordResponseCallback(listener, repository, page))
            request.start()
        }
    }

    /**
     * Writes a word's favourite flag back to mw_widget_daily_word (run off the main thread), then
     * the listener hears of the word on the main thread.
     */
    fun updateMimeTec(word: WidgetMimeTec, listener: WordCallback) {
        val dao = DBDataManager.getDatabase(context).getMimeTecDao() as MimeTecDao
        val database = dao.database
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            // If the insert throws, endTransaction rolls it back and the exception skips the
            // listener notification below.
            dao.inserter.insert(word)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        // ActionRunnable is given code 17, the listener and the same word instance that was
        // written.
        TaskExecutor.post(ActionRunnable(17, listener, word))
    }

    /** Every stored word, by id (the list shown when the server can't be reached). */
    fun getAllWords(): ArrayList<WidgetMimeTec> {
        val dao = DBDataManager.getDatabase(context).getMimeTecDao() as MimeTecDao
        // Selects every column, so the indices below are found by name rather than assumed from
        // column order.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM mw_widget_daily_word ORDER BY id asc", 0)
        val database = dao.database
        database.assertNotSuspendingTransaction()
        val cursor = androidx.room.util.query(database, query, false)
        try {
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            val wordEnIndex = getColumnIndexOrThrow(cursor, "word_en")
            val wordCnIndex = getColumnIndexOrThrow(cursor, "word_cn")
            val bgUrlIndex = getColumnIndexOrThrow(cursor, "bg_url")
            val fontIndex = getColumnIndexOrThrow(cursor, "font")
            val favoredIndex = getColumnIndexOrThrow(cursor, "favored")
            val favoredTimeIndex = getColumnIndexOrThrow(cursor, "favored_time")
            val words = ArrayList<WidgetMimeTec>(cursor.count)
            while (cursor.moveToNext()) {
                words.add(WidgetMimeTec().apply {
                    id = cursor.getLong(idIndex)
                    // Unlike the other readers, this one turns null text columns into empty
                    // strings.
                    title = cursor.getString(wordEnIndex) ?: ""
                    content = cursor.getString(wordCnIndex) ?: ""
                    author = cursor.getString(bgUrlIndex) ?: ""
                    source = cursor.getString(fontIndex) ?: ""
                    favorite = cursor.getInt(favoredIndex) != 0
                    date = TimeConverter.toDate(cursor.getLong(favoredTimeIndex))
                })
            }
            // Returning inside try still runs the finally block, so the cursor and pooled query
            // are released before the caller gets the list.
            return words
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * The signatures allow a null word or list. An implementation may leave methods empty, as the
     * one in fetchMoreWords does.
     */
    interface WordCallback {
        fun onWordFetched(widgetMimeTec: WidgetMimeTec?)
        fun onWordsLoaded(dailyWords: MutableList<WidgetMimeTec>?)
        fun onFailure()
    }
}
