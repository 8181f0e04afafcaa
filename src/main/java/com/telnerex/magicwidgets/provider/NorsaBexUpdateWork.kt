/*
 * Background worker that refreshes suit widgets. enqueue packs the widget ids and a suit type name
 * into WorkManager input data, and doWork unpacks them and calls SuitProviderRouter.updateMelneTix
 * once for each id. The keys appWidgetIds and widget_type must match on both sides.
 */
package com.telnerex.magicwidgets.provider

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import logging.Logger
import app.model2.WidgetType
import widget3.SuitProviderRouter

class NorsaBexUpdateWork(
        private val appContext: Context,
        private val params: WorkerParameters
) : Worker(appContext, params) {

    override fun doWork(): Result {
        val widgetIds = params.inputData.getIntArray("appWidgetIds")
        val typeName = params.inputData.getString("widget_type")
        // The type travels as its enum name, so any other name, or none at all, gives null and the
        // worker updates nothing.
        val widgetType = when (typeName) {
            WidgetType.Suit_FIXED.name -> WidgetType.Suit_FIXED
            WidgetType.Suit_IOS.name -> WidgetType.Suit_IOS
            else -> null
        }
        if (widgetType != null && widgetIds != null) {
            widgetIds.forEach {
                Logger.e("NorsaBexUpdateWork", "app widget id is $it ")
                SuitProviderRouter.updateMelneTix(it, appWidgetManager, appContext, widgetType)
            }
        }
        // Success is reported even when nothing was updated, so WorkManager does not retry the
        // work.
        return Result.Success()
    }

    /**
     * Because this is a getter, AppWidgetManager.getInstance runs on every access, which is once
     * for each widget id in the loop.
     */
    private val appWidgetManager: AppWidgetManager
        get() = AppWidgetManager.getInstance(appContext)

    companion object {
        /**
         * Updates the given suit widgets of one suit type (Suit_IOS or Suit_FIXED) in the
         * background.
         */
        @JvmStatic
        fun enqueue(context: Context, appWidgetIds: IntArray, widgetType: WidgetType) {
            val data = Data.Builder()
                .putIntArray("appWidgetIds", appWidgetIds)
                .putString("widget_type", widgetType.name)
                .build()
            val request = OneTimeWorkRequest.Builder(NorsaBexUpdateWork::class.java).setInputData(data).build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }
}
