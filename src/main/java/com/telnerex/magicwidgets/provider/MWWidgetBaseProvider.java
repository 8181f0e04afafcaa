/*
 * A base app-widget provider that refreshes every instance of its subclass on reset and time
 * broadcasts, and hands tap broadcasts to WidgetUpdateWork. Time broadcasts pass through
 * isUpdateDue, which limits TIME_TICK and the job tick to once per 60 seconds per provider class.
 * It does this using the last time stored in MagicWidgetPrefs, and that time is saved before
 * onUpdate runs. onUpdate passes each id to WidgetHelper together with the size from
 * getWidgetInfo.
 */
package com.telnerex.magicwidgets.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.base.WidgetApplication;
import alive.HalfDayTask;
import widget3.WidgetSize;
import app.base.MagicWidgetPrefs;
import widget3.WidgetHelper;

import com.telnerex.magicwidgets.service.JobSchedulerWorker;

import java.util.HashMap;
import java.util.Map;

public abstract class MWWidgetBaseProvider extends AppWidgetProvider {

    public abstract WidgetSize getWidgetInfo();
    // Minimum seconds between two updates triggered by the same action
    public Map<String, Long> intervalSeconds = new HashMap<String, Long>(1) {
        {
            // The interval is in seconds, and it is compared with the current Unix time in
            // seconds, not milliseconds.
            final Long minutes = 1 * 60L;
            put("android.my_appwidget.action.ON_JOB_TIME_CHANGE", minutes);
            put(Intent.ACTION_TIME_TICK, minutes);
        }
    };

    public boolean isUpdateDue(Context context, String action) {
        if (TextUtils.equals("android.my_appwidget.action.ON_JOB_TIME_CHANGE", action)) {
            // The job tick shares the TIME_TICK interval and stored time, so either broadcast
            // resets the same clock.
            action = Intent.ACTION_TIME_TICK;
        }
        if (intervalSeconds.containsKey(action)) {
            long interval = intervalSeconds.get(action);
            // The key appends the subclass name, so each provider type keeps its own last-update
            // time.
            long lastUpdateTime = MagicWidgetPrefs.getInstance(context).getUpdateTime(action + getClass().getName());
            long currentTime = System.currentTimeMillis() / 1000L;
            // With an interval of 60 and a last time of 1000, a current time of 1059 gives 59 and
            // is skipped. A current time of 1060 gives 60 and runs.
            return (currentTime - lastUpdateTime) >= interval;
        }
        // Actions with no interval entry, such as reset, time change or timezone change, are
        // always due.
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
        // The first widget of this size starts the periodic tick (JobSchedulerWorker), which
        // brings ON_JOB_TIME_CHANGE back here.
        JobSchedulerWorker.schedule(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class first dispatches the standard widget broadcasts, and only then are the
        // custom actions checked.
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
            // interval; the job's tick under the TIME_TICK record it is checked against.
            MagicWidgetPrefs.getInstance(context).saveUpdateTime(System.currentTimeMillis() / 1000L,
                    (TextUtils.equals("android.my_appwidget.action.ON_JOB_TIME_CHANGE", action) ? Intent.ACTION_TIME_TICK : action) + getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager,
                    appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass())));
        } else if (TextUtils.equals("android.my_appwidget.action.APPWIDGET_KNOCK", action)
                || TextUtils.equals("android.my_appwidget.action.APPWIDGET_FAVOR", action)
                || TextUtils.equals("android.my_appwidget.action.APPWIDGET_RELEASE_BALLOON", action)
                || TextUtils.equals("android.my_appwidget.action.APPWIDGET_RELEASE_GLASS", action)) {
            // A tap on a widget (knock, favor, balloon, glass) updates just the widgets it names,
            // with the tap's flags, through WidgetUpdateWork.
            int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            // A tap broadcast without an id array is ignored.
            if (appWidgetIds != null) {
                WidgetUpdateWork.enqueue(context, appWidgetIds, getWidgetInfo(), intent.getExtras());
            }
        } else {
            if (TextUtils.isEmpty(Intent.ACTION_BOOT_COMPLETED)) {
                try {
                    if (MagicWidgetPrefs.getInstance(context).isIail()) {
                        WidgetApplication.getInstance().registerAppComponents();
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // One updater call is made per id. The alive report is asked for once per batch, even for
        // an empty array.
        for (int appWidgetId : appWidgetIds) {
            // getWidgetInfo is asked again for each id, and each call gets a fresh empty Bundle as
            // options.
            WidgetHelper.updateWidget(context, appWidgetManager, appWidgetId, getWidgetInfo(), new Bundle());
        }
        HalfDayTask.run();
    }
}
