/*
 * When a task finishes, sums coins_count across every row of the coins-record table with a raw
 * query through the DAO's internal database, and shows the total in the activity's coinsView.
 */
package com.telnerex.magicwidgets.coins.ui

import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as queryDatabase
import app.cache.DaldaLixDaoImpl
import com.telnerex.magicwidgets.db.DBDataManager

class CoinsTotalUpdater(val activity: DaldaLixDetailActivity) :
    DaldaLixDetailActivity.TaskDoneListener {
    override fun onTaskDone() {
        val coinsView = activity.coinsView
        val dao = DBDataManager
            .getDatabase(activity)
            .getDaldaLixDao() as DaldaLixDaoImpl
        val query = RoomSQLiteQuery.acquire(
            "SELECT SUM(mw_magic_coins_record.coins_count) from mw_magic_coins_record",
            0
        )
        val db = dao.__db
        db.assertNotSuspendingTransaction()
        val cursor = queryDatabase(db, query, false, null)
        val total = try {
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            query.release()
        }
        coinsView.text = total.toString()
    }
}
