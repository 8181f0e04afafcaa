/*
 * Runs as the storage step after a page was fetched successfully, doing its work in a fixed order.
 * The listener gets the list before it is inserted. The local broadcast goes out only after the
 * insert transaction commits, so receivers that reload from the table see the new rows.
 */
package app.loader

import android.content.Intent
import app.cache.MimeTecDao
import app.mimetec.MimeTecPreferences
import executor.TaskExecutor
import app.font.FontManager
import app.model.WidgetMimeTec
import app.tasks.DispatchTask
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.retrofit.response.mimetec.MimeTecInfo
import com.telnerex.magicwidgets.retrofit.response.mimetec.MimeTecResponse

/**
 * Turns server words into WidgetMimeTec, keeping each word's local favorite flag. Clears the
 * table first when type is 1, stores paging and server metadata, dispatches the list, inserts it,
 * and then broadcasts.
 */
class WordSaver(
    private val repository: MimeTecRepository,
    private val words: MutableList<MimeTecInfo>,
    private val type: Int,
    private val result: MimeTecResponse.WordList,
    private val listener: MimeTecRepository.WordCallback
) : Runnable {
    override fun run() {
        val context = repository.context

        val dailyWords = ArrayList<WidgetMimeTec>(words.size)
        if (words.isNotEmpty()) {
            // Bookmark status of word
            val mimeTecList = DBDataManager.getDatabase(context).getMimeTecDao().getFavoredDailyWords()

            for (word in words) {
                val mimeTec = WidgetMimeTec().apply {
                    id = word.id
                    // A new random font is assigned on every save, including words that were
                    // stored before.
                    source = FontManager.pickRandomFontName()
                    // A null server field leaves the WidgetMimeTec default in place.
                    if (word.wordCn != null) {
                        content = word.wordCn
                    }
                    if (word.wordEn != null) {
                        title = word.wordEn
                    }
                    if (word.url != null) {
                        author = word.url
                    }
                    // Matches by WidgetMimeTec equality. Words not found keep the default
                    // favorite value.
                    val i = mimeTecList.indexOf(this)
                    if (i >= 0) {
                        favorite = mimeTecList[i].favorite
                    }

                }

                dailyWords.add(mimeTec)
            }
        }

        // Only page 1 clears the table; other pages keep the existing rows. Favorite flags were
        // already copied in the loop above, so clearing does not lose them for words in this page.
        if (type == 1) {
            val dao = DBDataManager.getDatabase(context).getMimeTecDao() as MimeTecDao
            val database = dao.database
            database.assertNotSuspendingTransaction()
            val deleteAllStatement = dao.deleter
            val statement = deleteAllStatement.acquire()
            database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
                // The pooled statement is returned even if the delete throws.
                deleteAllStatement.release(statement)
            }
        }
        // Stores the page under the key fetchMoreWords reads, so its next request asks for the
        // following page.
        MimeTecPreferences.getInstance(context)?.putInt(type, "k_l_l_p")

        MimeTecPreferences.getInstance(context)?.putLong(result.serverTime, "u_t")
        MimeTecPreferences.getInstance(context)?.putInt(result.total, "t_s")

        TaskExecutor.execute(DispatchTask(19, listener, dailyWords))

        val mimeTecDao = DBDataManager.getDatabase(context).getMimeTecDao() as MimeTecDao
        val database = mimeTecDao.database
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            // If the insert throws, the transaction rolls back and the broadcast below is skipped,
            // although the listener already has the list.
            mimeTecDao.inserter.insert(dailyWords)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }


        val intent = Intent("act_notify_daily_word_updated")
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

    }
}
