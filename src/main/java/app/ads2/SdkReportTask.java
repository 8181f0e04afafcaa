/*
 * A Runnable with two jobs chosen by taskType. Case 0 loads the arpu strategy from the stored
 * count. Any other value sends a widget_update analytics event at most once per 42480000 ms
 * window, using the k_hdrlt timestamp in widget prefs.
 */
package app.ads2;

import android.os.Bundle;

import app.main.Analytics;

import app.base.WidgetApplication;

import logging.Logger;

import widget3.WidgetPrefs;

public final class SdkReportTask implements Runnable
{
    public final int taskType;
    
    public SdkReportTask(final int taskType) {
        this.taskType = taskType;
    }
    
    @Override
    public final void run() {
        // Every taskType other than 0 takes the default branch.
        switch (this.taskType) {
            default: {
                final WidgetApplication instance = WidgetApplication.instance;
                // If there is no application instance yet, the task returns without reporting or
                // updating the timestamp.
                if (instance != null) {
                    final long lastReportTime = WidgetPrefs.obtain(instance).getLong("k_hdrlt", 0L);
                    // 42480000 ms is 11.8 hours, so a report at 09:00 allows the next one from
                    // 20:48. A stored 0 means the first run always reports.
                    if (System.currentTimeMillis() - lastReportTime >= 42480000L) {
                        // The timestamp is saved before the event is logged, so the window starts
                        // even if logging the event fails.
                        WidgetPrefs.obtain(instance).putLong(System.currentTimeMillis(), "k_hdrlt");
                        final Bundle bundle = new Bundle();
                        bundle.putString("widget_update", "widget_update");
                        Analytics.logEvent(bundle);
                        Logger.e("HalfDayReport", "report event widget update");
                    }
                }
                return;
            }
            case 0: {
                // Same arpu load as SdkDelayedTask, reading the same stored key.
                InitConfigManager.loadArpu(ConfigStore.store.getInt("k_ehpct_".concat("k_a_r_c")));
                return;
            }
        }
    }
}
