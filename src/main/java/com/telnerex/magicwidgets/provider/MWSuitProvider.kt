/*
 * Routes the launcher's updates of the suit widgets into background work instead of drawing them
 * inline. Each subclass fixes its WidgetType in the constructor, and onUpdate passes the updated
 * ids, together with that type, to NorsaBexUpdateWork. The subclasses only pick the type; all
 * update handling lives in the abstract class.
 */
package com.telnerex.magicwidgets.provider

import android.appwidget.AppWidgetManager
import android.content.Context
import app.model2.WidgetType
import widget3.WidgetSize

/**
 * The home-screen suit widgets. SuitProviderRouter maps a suit type to its provider; a reset
 * (after a suit is chosen or edited), the app's tick (ON_JOB_TIME_CHANGE, at most once a minute,
 * scheduled when the first suit is placed) and the launcher's updates render every widget of the
 * provider through NorsaBexUpdateWork, as MWWidgetBaseProvider takes them.
 */
abstract class MWSuitProvider(private val widgetType: WidgetType) : MWWidgetBaseProvider() {

    /** A suit has no size: it is drawn by its suit type, not by WidgetHelper's size updater. */
    override fun getWidgetInfo(): WidgetSize? = null

    /**
     * This replaces the base provider's update entirely, because super is not called here.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // An empty id array would enqueue work with nothing to draw, so it is dropped.
        if (appWidgetIds.isNotEmpty()) {
            NorsaBexUpdateWork.enqueue(context, appWidgetIds, widgetType)
        }
    }
}

/** The fixed suits (Suit_FIXED, res/xml/mw_widget_suit_fixed_info.xml). */
class MWSuitFixedProvider : MWSuitProvider(WidgetType.Suit_FIXED)

/** The iOS-style suits (Suit_IOS, res/xml/mw_widget_suit_ios_info.xml). */
class MWSuitIosProvider : MWSuitProvider(WidgetType.Suit_IOS)
