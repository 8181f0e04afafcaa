/*
 * A single static lookup that hands AppWidgetManager.getInstance back to its callers without a
 * specific type.
 */
package compat;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * System services that the widget code asks for by name.
 */
public final class AlarmCompat {

    /**
     * The AppWidgetManager of context; callers cast the result.
     */
    public static Object getAppWidgetManager(Context context) {
        return AppWidgetManager.getInstance(context);
    }
}
