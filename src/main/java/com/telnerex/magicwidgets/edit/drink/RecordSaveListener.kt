/*
 * Records a logged drink: it stores the drink in DrinkPreferences as one of today's records and as
 * a recent choice. It then broadcasts "refresh_record" locally, so receivers of that action can
 * refresh.
 */
package com.telnerex.magicwidgets.edit.drink

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.drink.DrinkType

class RecordSaveListener(private val activity: DrinkActivity) :
    CategorySelectDialog.CategorySelectListener {

    override fun onCategorySelected(category: DrinkType, position: Int) {
        val now = System.currentTimeMillis()
        // The format is "<id>_<amount>_<millis>"; the timestamp keeps two identical drinks
        // distinct in the string set.
        val record = "${category.id}_${position}_$now"
        // Updates the last-record time that resetIfExpired checks, so today's records are not
        // cleared.
        DrinkPreferences.factory.getInstance(activity)?.putLong(
            now,
            "k_d_r_t"
        )
        DrinkPreferences.factory.getInstance(activity)?.addRecord(record)
        DrinkPreferences.factory.getInstance(activity)?.saveRecord(
            category,
            position
        )

        val refreshIntent = Intent("refresh_record").apply {
            putExtra("drink_category", record)
        }
        LocalBroadcastManager.getInstance(activity)
            .sendBroadcast(refreshIntent)
    }
}
