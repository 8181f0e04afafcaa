/*
 * Runs on a TaskExecutor worker and turns fetched AstronomyInfo entries into WidgetAstronomy
 * items, carrying over the enabled flag of matching favored rows. When mode is 1 it first runs the
 * DAO's delete statement, then it writes mode, server time and total to AstronomyPreferences. It
 * posts the list to the listener, inserts the items in a transaction and finally sends a local
 * "act_notify_astronomy_updated" broadcast. The listener is posted to before the insert, so code
 * it triggers that reads the table may not yet see the new rows.
 */
package app.astronomy3

import android.content.Intent
import app.ads2.ActionRunnable
import app.astronomy2.AstronomyPreferences
import app.cache.AstronomyDao
import app.model.WidgetAstronomy
import app.widget.edit.ContentLoader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.retrofit.response.astronomy.AstronomyInfo
import com.telnerex.magicwidgets.retrofit.response.astronomy.AstronomyResponse
import executor.TaskExecutor

class AstronomySaver(
    val owner: AstronomyLoader,
    val items: List<AstronomyInfo>,
    val mode: Int,
    val result: AstronomyResponse.AstronomyList,
    val listener: ContentLoader.LoadCallback<WidgetAstronomy>,
) : Runnable {

    override fun run() {
        val list = items
        val astronomies = ArrayList<WidgetAstronomy>(list.size)
        val context = owner.context
        // For an empty list the favored query is skipped, but an empty list is still posted and
        // inserted, and the broadcast is still sent.
        if (list.isNotEmpty()) {
            val favored =
                (context.let(DBDataManager::getDatabase).getAstronomyDao() as AstronomyDao).getFavoredAstronomies()
            for (item in list) {
                val astronomy = WidgetAstronomy().apply {
                    id = item.id

                    val imageUrl = item.imageUrl
                    if (imageUrl != null) {
                        // The image URL goes into title and the text into subtitle; a null value
                        // leaves that field at its default.
                        title = imageUrl
                    }

                    val text = item.text
                    if (text != null) {
                        subtitle = text
                    }

                    // Keep the favored flag of an item that is already stored.
                    val index = favored.indexOf(this)
                    // indexOf matches through WidgetAstronomy's equals, so what counts as "already
                    // stored" depends on how that class defines equality.
                    if (index >= 0) {
                        enabled = favored[index].enabled
                    }
                }
                astronomies.add(astronomy)
            }
        }
        // mode 1 (the requestId from AstronomyCallback) runs the deleter before the insert below;
        // any other mode goes straight to the insert.
        if (mode == 1) {
            val dao = context.let(DBDataManager::getDatabase).getAstronomyDao() as AstronomyDao
            val database = dao.database
            database.assertNotSuspendingTransaction()
            val clearStatement = dao.deleter
            val statement = clearStatement.acquire()
            database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
                clearStatement.release(statement)
            }
        }
        // Each call passes the value first and the key second.
        AstronomyPreferences.get(context)?.putInt(mode, "k_l_l_p")
        AstronomyPreferences.get(context)?.putLong(result.serverTime, "u_t")
        AstronomyPreferences.get(context)?.putInt(result.total, "t_s")
        TaskExecutor.post(ActionRunnable(16, listener, astronomies))
        val dao = context.let(DBDataManager::getDatabase).getAstronomyDao() as AstronomyDao
        val database = dao.database
        database.assertNotSuspendingTransaction()
        // If insert throws, endTransaction runs without setTransactionSuccessful, so the batch is
        // not committed and the exception leaves run before the broadcast.
        database.beginTransaction()
        try {
            dao.inserter.insert(astronomies)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        val notice = Intent("act_notify_astronomy_updated")
        LocalBroadcastManager.getInstance(context).sendBroadcast(notice)
    }
}
