package com.telnerex.magicwidgets.provider

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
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
        val widgetIds = params.inputData.c()
        // These flags are read once, and every widget id gets the same values in its Bundle.
        val needKnockWidget = params.inputData.b("knockWidget")
        val extraReset = params.inputData.b("extra_reset")
        val favor = params.inputData.b("favor")
        val glassReset = params.inputData.b("release_glass")
        val glassUpdate = params.inputData.b("release_glass_update")
        val friendId = params.inputData.getString("friend_id")
        // The size is read from the raw map as an Int. A missing or non-Int value falls back to 0,
        // which gives 2x2.
        val widgetSize = params.inputData.keyValueMap["widgetSize"] as? Int
        val widgetSizeType = widgetSize ?: 0

        // A null id list updates nothing, and the work still reports success.
        if (widgetIds != null) {
            widgetIds.forEach {
                // 0 -> 2x2, 1 -> 4x2, anything else -> 4x4
                val size = when (widgetSizeType) {
                    0 -> WidgetSize.SIZE_2X2
                    1 -> WidgetSize.SIZE_4X2
                    else -> WidgetSize.SIZE_4X4
                }
                Logger.e("WidgetUpdateWork", "app widget id is $it, widgetSize is $widgetSizeType, $size")
                WidgetHelper.updateWidget(appContext, appWidgetManager, it, size,
                        Bundle().apply {
                            putBoolean("knockWidget", needKnockWidget)
                            putBoolean("extra_reset", extraReset)
                            putBoolean("favor", favor)
                            putString("friend_id", friendId)
                            putBoolean("release_glass", glassReset)
                            putBoolean("release_glass_update", glassUpdate)
                        })
            }
        }
        return Result.Success()
    }

    /**
     * The manager is fetched again on each access, so once per widget id in the loop.
     */
    private val appWidgetManager: AppWidgetManager?
        get() = AppWidgetManager.getInstance(appContext)
}
