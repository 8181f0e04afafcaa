/*
 * Serializes widget updates in Robolectric tests by running the shadow's updateAppWidget inside a
 * lock, so each update's RemoteViews are applied completely before the next update starts.
 */
package com.telnerex.magicwidgets.provider

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * The host's widget service (set in robolectric.properties): Robolectric applies a widget's
 * RemoteViews on the thread that sends them, so two updates the app sends at once (from its render
 * threads and the main thread) could land in either order; the system takes them one at a time,
 * in the order they are sent, and so does this one.
 */
@Implements(AppWidgetManager::class)
class SerialAppWidgetManager : ShadowAppWidgetManager() {
    /**
     * The lock is the class object rather than the instance, so every caller waits on the same
     * monitor even if more than one shadow exists.
     */
    @Implementation
    override fun updateAppWidget(appWidgetId: Int, views: RemoteViews?) =
        synchronized(SerialAppWidgetManager::class.java) { super.updateAppWidget(appWidgetId, views) }
}
