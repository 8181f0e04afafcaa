/*
 * Bundles everything one widget update carries into immutable fields that are set once in the
 * constructor. It implements WidgetHelper.WidgetTagTwo, so code that takes that type accepts it as
 * one object.
 */
package widget3;

import android.appwidget.AppWidgetManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import app.model.WidgetData;
import app.model.WidgetSlot;

/**
 * What one update of a home-screen widget needs: the widget's options and id, its slot and data,
 * its size, the click intent, the manager and the time the update started.
 */
public final class WidgetUpdateParams implements WidgetHelper.WidgetTagTwo {
    public final Bundle options;
    public final int appWidgetId;
    /**
     * The widget's saved slot, which is the placement this update draws.
     */
    public final WidgetSlot target;
    public final WidgetData widgetData;
    public final Context context;
    public final WidgetSize widgetSize;
    /**
     * The tap intent prepared for the widget; this class only stores it.
     */
    public final PendingIntent pendingIntent;
    public final AppWidgetManager appWidgetManager;
    public final long sequence;

    /**
     * No argument is checked, so any null is stored as given.
     */
    public WidgetUpdateParams(Bundle options, int appWidgetId, WidgetSlot target, WidgetData widgetData, Context context,
                              WidgetSize widgetSize, PendingIntent pendingIntent, AppWidgetManager appWidgetManager, long sequence) {
        this.options = options;
        this.appWidgetId = appWidgetId;
        this.target = target;
        this.widgetData = widgetData;
        this.context = context;
        this.widgetSize = widgetSize;
        this.pendingIntent = pendingIntent;
        this.appWidgetManager = appWidgetManager;
        this.sequence = sequence;
    }
}
