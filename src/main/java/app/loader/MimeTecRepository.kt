package app.loader

import android.content.Context
import app.api.MimeTecRequest
import app.base.WidgetApplication
import app.cache.WidgetDao2
import app.mimetec.MimeTecPreferences
import app.date.DayConverter
import app.model.ModifiedRecord
import app.model.WidgetMimeTec
import app.time.TimeConverter
import com.telnerex.magicwidgets.db.DBDataManager
import ni.f0_2
import r1.j_2
import java.util.Date

class MimeTecRepository(val context: Context) {

    companion object {
        /**
         * Returns the word assigned to today, or else the first never-shown word by ascending id,
         * which is then recorded. Returns null if neither exists. Always calls fetchMoreWords
         * before returning, even when today's word was found.
         */
        fun getTodayWord(): WidgetMimeTec? {
            val widgetDatabase = DBDataManager.getDatabase(WidgetApplication.getInstance()).getWidgetDao() as WidgetDao2
            val now = Date()

            val todayQuery = j_2.c(
                1,
                "SELECT `mw_widget_daily_word`.`id` AS `id`, `mw_widget_daily_word`.`word_en` AS `word_en`, `mw_widget_daily_word`.`word_cn` AS `word_cn`, `mw_widget_daily_word`.`bg_url` AS `bg_url`, `mw_widget_daily_word`.`font` AS `font`, `mw_widget_daily_word`.`favored` AS `favored`, `mw_widget_daily_word`.`favored_time` AS `favored_time` FROM mw_widget_daily_word WHERE id=(SELECT mw_widget_daily_word_expend.word_id  FROM mw_widget_daily_word_expend WHERE mw_widget_daily_word_expend.word_showed_day=?)"
            )
            // The subquery compares with `=`, so if several expend rows share this day, SQLite
            // uses only the first one it returns.
            todayQuery.d(1, DayConverter.toDay(now))
            val database = widgetDatabase.database
            database.b()
            val cursor = t1.b_2.b(database, todayQuery, false)
            var word: WidgetMimeTec?
            try {
                val idIndex = f0_2.x(cursor, "id")
                val wordEnIndex = f0_2.x(cursor, "word_en")
                val wordCnIndex = f0_2.x(cursor, "word_cn")
                val bgUrlIndex = f0_2.x(cursor, "bg_url")
                val fontIndex = f0_2.x(cursor, "font")
                val favoredIndex = f0_2.x(cursor, "favored")
                val favoredTimeIndex = f0_2.x(cursor, "favored_time")
                // No row for today leaves word null, and the fallback below runs.
                if (cursor.moveToFirst()) {
                    word = WidgetMimeTec()
                    word.id = cursor.getLong(idIndex)
                    word.title = cursor.getString(wordEnIndex)
                    word.content = cursor.getString(wordCnIndex)
                    word.author = cursor.getString(bgUrlIndex)
                    word.source = cursor.getString(fontIndex)
                    word.favorite = cursor.getInt(favoredIndex) != 0
                    word.favoredTime = TimeConverter.toDate(cursor.getLong(favoredTimeIndex))
                } else {
                    word = null
                }
            } finally {
                cursor.close()
                todayQuery.release()
            }

            if (word == null) {
                // Take the first word that has never been shown yet
                val localQuery = j_2.c(
                    0,
                    "SELECT `mw_widget_daily_word`.`id` AS `id`, `mw_widget_daily_word`.`word_en` AS `word_en`, `mw_widget_daily_word`.`word_cn` AS `word_cn`, `mw_widget_daily_word`.`bg_url` AS `bg_url`, `mw_widget_daily_word`.`font` AS `font`, `mw_widget_daily_word`.`favored` AS `favored`, `mw_widget_daily_word`.`favored_time` AS `favored_time` FROM mw_widget_daily_word WHERE (SELECT count(1) as num FROM mw_widget_daily_word_expend WHERE mw_widget_daily_word_expend.word_id=mw_widget_daily_word.id)=0 ORDER BY id asc"
                )
                database.b()
                val localCursor = t1.b_2.b(database, localQuery, false)
                try {
                    val idIndex = f0_2.x(localCursor, "id")
                    val wordEnIndex = f0_2.x(localCursor, "word_en")
                    val wordCnIndex = f0_2.x(localCursor, "word_cn")
                    val bgUrlIndex = f0_2.x(localCursor, "bg_url")
                    val fontIndex = f0_2.x(localCursor, "font")
                    val favoredIndex = f0_2.x(localCursor, "favored")
                    val favoredTimeIndex = f0_2.x(localCursor, "favored_time")
                    if (localCursor.moveToFirst()) {
                        word = WidgetMimeTec()
                        word.id = localCursor.getLong(idIndex)
                        word.title = localCursor.getString(wordEnIndex)
                        word.content = localCursor.getString(wordCnIndex)
                        word.author = localCursor.getString(bgUrlIndex)
                        word.source = localCursor.getString(fontIndex)
                        word.favorite = localCursor.getInt(favoredIndex) != 0
                        word.favoredTime = TimeConverter.toDate(localCursor.getLong(favoredTimeIndex))
                    } else {
                        word = null
                    }
                } finally {
                    localCursor.close()
                    localQuery.release()
                }

                // Recording happens only when a fallback word was found. The finally block runs
                // the closing call even if the insert throws.
                if (word != null) {
                    val modifiedRecord = ModifiedRecord().apply {
                        modifiedTime = word.id
                    }
                    database.b()
                    database.c()
                    try {
                        widgetDatabase.insertionAdapter.g(modifiedRecord)
                        database.i()
                    } finally {
                        database.f()
                    }
                }
            }

            // Called on every lookup. It returns early when enough unshown words remain, so most
            // calls make no request.
            fetchMoreWords()

            return word
        }

        /**
         * Requests the next server page once fewer than 3 words have no expend row. The page
         * number comes from "k_l_l_p", which holds the last loaded page.
         */
        fun fetchMoreWords() {
            val context = WidgetApplication.getInstance()

            val widgetDatabase = DBDataManager.getDatabase(context).getWidgetDao() as WidgetDao2
            val countQuery = j_2.c(
                0,
                "SELECT count(1) FROM mw_widget_daily_word WHERE (SELECT count(1) as num FROM mw_widget_daily_word_expend WHERE mw_widget_daily_word_expend.word_id=mw_widget_daily_word.id)=0 "
            )
            val database = widgetDatabase.database
            database.b()
            val cursor = t1.b_2.b(database, countQuery, false)
            val number: Int
            try {
                number = if (cursor.moveToFirst()) cursor.getInt(0) else 0
            } finally {
                cursor.close()
                countQuery.release()
            }
            // For example, 2 unshown words triggers a request, while 3 or more does not.
            if (number >= 3) {
                return
            }

            val preference = MimeTecPreferences.getInstance(context)

            // A stored value of 4 requests page 5, and no stored value requests page 1.
            val page = (preference?.getInt("k_l_l_p", 0) ?: 0) + 1

            val repository = MimeTecRepository(context)
            val listener = object : WordCallback {
                override fun onWordsLoaded(dailyWords: MutableList<WidgetMimeTec>?) {
                    // The page is stored only on load. onFailure leaves "k_l_l_p" unchanged, so
                    // the next call asks for the same page again.
                    preference?.putInt(page, "k_l_l_p")
                }

                override fun onFailure() {
                }

                override fun onWordFetched(mimeTec: WidgetMimeTec?) {

                }
            }

            // The same page number goes to the callback, which passes it on to WordSaver.
            val request = MimeTecRequest(page, WordResponseCallback(listener, repository, page))
            request.start()
        }
    }

    interface WordCallback {
        fun onWordFetched(widgetMimeTec: WidgetMimeTec?)
        fun onWordsLoaded(dailyWords: MutableList<WidgetMimeTec>?)
        fun onFailure()
    }
}
