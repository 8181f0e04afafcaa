/*
 * Background worker that redraws app widgets of one size. enqueue flattens the widget ids, the
 * size ordinal and six tap flags from a Bundle into WorkManager input data. doWork reads them
 * back, rebuilds a Bundle with the same keys and passes it, with the mapped WidgetSize, to
 * WidgetHelper.updateWidget for each id. The keys written in enqueue and read in doWork must stay
 * identical.
 */
package com.telnerex.magicwidgets.provider

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import logging.Logger
import widget3.WidgetHelper
import widget3.WidgetSize

class WidgetUpdateWork(
    private val appContext: Context,
    private val params: WorkerParameters
) : Worker(appContext, params) {

    override fun doWork(): Result {
        val widgetIds = params.inputData.getIntArray("appWidgetIds")
        val needKnockWidget = params.inputData.getBoolean("knockWidget", false)
        val extraReset = params.inputData.getBoolean("extra_reset", false)
        val favor = params.inputData.getBoolean("favor", false)
        val glassReset = params.inputData.getBoolean("release_glass", false)
        val glassUpdate = params.inputData.getBoolean("release_glass_update", false)
        val friendId = params.inputData.getString("friend_id")
        // The value is read through keyValueMap and cast, so a missing or non-Int value becomes 0
        // and the widgets are treated as 2x2.
        val widgetSize = params.inputData.keyValueMap["widgetSize"] as? Int
        val widgetSizeType = widgetSize ?: 0

        if (widgetIds != null) {
            widgetIds.forEach {
                // 0 -> 2x2, 1 -> 4x2, anything else -> 4x4
                val size = when (widgetSizeType) {
                    0 -> WidgetSize.SIZE_2X2
                    1 -> WidgetSize.SIZE_4X2
                    else -> WidgetSize.SIZE_4X4
                }
                Logger.e("WidgetUpdateWork", "app widget id is $it, widgetSize is $widgetSizeType, $size")
                // Every id receives the same size and the same rebuilt flags.
                WidgetHelper.updateWidget(appContext, appWidgetManager, it, size,
                        Bundle().apply {
                            putBoolean("knockWidget", needKnockWidget)
                            putBoolean("extra_reset", extraReset)
                            putBoolean("favor", favor)
                            // friend_id may be null, and a null String is stored as null.
                            putString("friend_id", friendId)
                            putBoolean("release_glass", glassReset)
                            putBoolean("release_glass_update", glassUpdate)
                        })
            }
        }
        // Success is returned even when there are no ids, so WorkManager does not retry.
        return Result.Success()
    }

    companion object {
        /**
         * Updates the given widgets of one size in the background, with the flags of the tap that
         * asked for it (the extras knockWidget, extra_reset, favor, friend_id, release_glass,
         * release_glass_update; a missing flag is false).
         */
        @JvmStatic
        fun enqueue(context: Context, appWidgetIds: IntArray, widgetSize: WidgetSize, extras: Bundle?) {
            // A null extras Bundle makes every flag false and friend_id null.
            val data = Data.Builder()
                .putIntArray("appWidgetIds", appWidgetIds)
                .putInt("widgetSize", widgetSize.ordinal)
                .putBoolean("knockWidget", extras?.getBoolean("knockWidget", false) ?: false)
                .putBoolean("extra_reset", extras?.getBoolean("extra_reset", false) ?: false)
                .putBoolean("favor", extras?.getBoolean("favor", false) ?: false)
                .putString("friend_id", extras?.getString("friend_id"))
                .putBoolean("release_glass", extras?.getBoolean("release_glass", false) ?: false)
                .putBoolean("release_glass_update", extras?.getBoolean("release_glass_update", false) ?: false)
                .build()
            val request = OneTimeWorkRequest.Builder(WidgetUpdateWork::class.java).setInputData(data).build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }

    /**
     * This is fetched anew on each access, which is once for each id in doWork.
     */
    private val appWidgetManager: AppWidgetManager?
        get() = AppWidgetManager.getInstance(appContext)
}
