package com.telnerex.magicwidgets.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.model2.WidgetType

/**
 * The home-screen suit widgets. SuitProviderRouter maps a suit type to its provider; a reset
 * (after a suit is chosen or edited) and the launcher's updates render every widget of the
 * provider through NorsaBexUpdateWork.
 */
abstract class MWSuitProvider(private val widgetType: WidgetType) : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (TextUtils.equals("android.my_appwidget.action.APPWIDGET_RESET", intent.action)) {
            // Like MWWidgetBaseProvider, a reset updates every widget of this provider.
            val appWidgetManager = AppWidgetManager.getInstance(context)
            onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(ComponentName(context, javaClass)))
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        if (appWidgetIds.isNotEmpty()) {
            NorsaBexUpdateWork.enqueue(context, appWidgetIds, widgetType)
        }
    }
}

/** The fixed suits (Suit_FIXED, res/xml/mw_widget_suit_fixed_info.xml). */
class MWSuitFixedProvider : MWSuitProvider(WidgetType.Suit_FIXED)

/** The iOS-style suits (Suit_IOS, res/xml/mw_widget_suit_ios_info.xml). */
class MWSuitIosProvider : MWSuitProvider(WidgetType.Suit_IOS)
