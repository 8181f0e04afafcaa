/*
 * Turns debug input into one coin record: a negative number becomes a consume record and any other
 * number a default record. The record is inserted directly through the DAO's insertion adapter
 * inside a transaction, followed by a success toast.
 */
package com.telnerex.magicwidgets.debug

import android.text.TextUtils
import android.widget.Toast
import analytics2.DateHelper
import app.cache.DaldaLixDaoImpl
import app.model.WidgetAction
import app.model.WidgetRecord
import com.telnerex.magicwidgets.db.DBDataManager

class DebugCoinsInputListener(val activity: DebugActivity) :
    DebugActivity.InputCallback {

    override fun onInputConfirmed(input: String?) {
        val context = activity
        // Null or empty input does nothing.
        if (!TextUtils.isEmpty(input)) {
            try {
                // Non-numeric or out-of-range input such as abc throws here and is caught below,
                // so nothing is inserted and no toast shows; -5 yields a consume record with count
                // -5.
                val num = Integer.parseInt(input)
                val record = WidgetRecord()
                record.createDate = DateHelper.now()
                if (num < 0) {
                    record.type = WidgetAction.CONSUME_WIDGET
                    val data = 11
                    record.data = data
                    record.count = num
                    record.text = "测试消费"
                } else {
                    record.type = WidgetAction.DEFAULT
                    record.count = num
                    record.text = "测试输入"
                }
                val dao = DBDataManager.getDatabase(context).getDaldaLixDao()
                val records = arrayOf(record)
                val daoImpl = dao as DaldaLixDaoImpl
                val db = daoImpl.__db
                db.assertNotSuspendingTransaction()
                db.beginTransaction()
                try {
                    daoImpl.__insertionAdapterOfWidgetRecord.insert(records)
                    db.setTransactionSuccessful()
                } finally {
                    // Ending without setTransactionSuccessful rolls the insert back if it threw.
                    db.endTransaction()
                }
                Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
}
