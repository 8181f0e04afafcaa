package com.telnerex.magicwidgets.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import magic.widgets.app.boot.BootInitializer;
import magic.widgets.app.monitor.WidgetMonitor;
import magic.widgets.app.widget.WidgetInfo;
import magic.widgets.app.widget.WidgetUpdateRecord;
import magic.widgets.app.widget.WidgetUpdater;

import java.util.HashMap;
import java.util.Map;

public abstract class MWWidgetBaseProvider extends AppWidgetProvider {

    public abstract WidgetInfo getWidgetInfo();
    // Minimum seconds between two updates triggered by the same action
    public Map<String, Long> intervalSeconds = new HashMap<String, Long>(1) {
        {
            // The value is 60 seconds.
            final Long minutes = 1 * 60L;
            put("android.my_appwidget.action.ON_JOB_TIME_CHANGE", minutes);
            put(Intent.ACTION_TIME_TICK, minutes);
        }
    };

    /**
     * Only actions in intervalSeconds are throttled. Reset, time and timezone changes are always
     * due. The job action is checked against the TIME_TICK record.
     */
    public boolean isUpdateDue(Context context, String action) {
        if (TextUtils.equals("android.my_appwidget.action.ON_JOB_TIME_CHANGE", action)) {
            action = Intent.ACTION_TIME_TICK;
        }
        if (intervalSeconds.containsKey(action)) {
            long interval = intervalSeconds.get(action);
            long lastUpdateTime = WidgetUpdateRecord.getInstance(context).getLastUpdateTime(action, getWidgetInfo());
            // The stored time must be in seconds to match this clock. For example, with the last
            // update at 1000 s and now 1059 s, 59 < 60, so the update is skipped. At 1060 s it is
            // due.
            long currentTime = System.currentTimeMillis() / 1000L;
            return (currentTime - lastUpdateTime) >= interval;
        }
        return true;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Base handling of the standard widget broadcasts runs first, whatever the action.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (TextUtils.equals("android.my_appwidget.action.APPWIDGET_RESET", action) || TextUtils.equals(Intent.ACTION_TIME_CHANGED, action)
                || TextUtils.equals(Intent.ACTION_TIMEZONE_CHANGED, action)
                || TextUtils.equals(Intent.ACTION_TIME_TICK, action)
                || TextUtils.equals("android.my_appwidget.action.ON_JOB_TIME_CHANGE", action)) {
            if (!isUpdateDue(context, action)) {
                return;
            }
            // The time is recorded before updating, so a failed update still counts toward the
            // interval.
            WidgetUpdateRecord.getInstance(context).saveUpdateTime(action, getWidgetInfo());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Updates every instance of the concrete subclass, since the component is built from
            // getClass().
            onUpdate(context, appWidgetManager,
                    appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass())));
        } else {
            if (TextUtils.isEmpty(Intent.ACTION_BOOT_COMPLETED)) {
                try {
                    if (!BootInitializer.getInstance().isInitialized()) {
                        BootInitializer.getInstance().init(context);
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // One updater call is made per id. The monitor is notified once per batch, even for an
        // empty array.
        for (int appWidgetId : appWidgetIds) {
            WidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId, getWidgetInfo());
        }
        WidgetMonitor.onWidgetsUpdated();
    }
}
