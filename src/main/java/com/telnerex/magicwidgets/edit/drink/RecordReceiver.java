/*
 * Listens for refresh_record broadcasts carrying a drink_category string, parses it into a
 * DrinkRecord and pushes that record into the owning DrinkActivity. On a parsed record it marks
 * the config changed, reschedules the next reminder, prepends the record to the list, adds its
 * intake to the running total, restarts the countdown, and notifies widgets and local listeners. A
 * null intent, another action or a null parse result changes nothing.
 */
package com.telnerex.magicwidgets.edit.drink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Drink Record Receiver
 */
public final class RecordReceiver extends BroadcastReceiver {
    public final DrinkActivity activity;

    public RecordReceiver(DrinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), "refresh_record")) {
                String category = intent.getStringExtra("drink_category");
                // A missing extra is parsed as an empty string instead of null; a null result
                // skips every update below.
                DrinkActivity.DrinkRecord record = DrinkActivity.DrinkRecord.DrinkRecordParser.parse(category == null ? "" : category);
                if (record != null) {
                    activity.configChanged = true;
                    DrinkPreferences drinkPreferences = DrinkPreferences.factory.getInstance(activity);
                    if (drinkPreferences != null) {
                        drinkPreferences.scheduleNextReminder();
                    }

                    if (activity.adapter != null) {
                        // Inserting at index 0 puts the newest record at the top of the list;
                        // notifyDataSetChanged runs even when the list is null.
                        if (activity.adapter.records != null)
                            activity.adapter.records.add(0, record);
                        activity.adapter.notifyDataSetChanged();
                    }

                    // The total lives in the activity field and is displayed from there, e.g. 500
                    // plus a 250 ml record shows 750.
                    activity.totalIntake += record.intakeMl;
                    activity.updateIntakeDisplay(activity.totalIntake);
                    activity.restartCountDown();
                    DrinkReminderScheduler.scheduleReminder(activity);
                    activity.sendWidgetResetBroadcasts();
                    Intent refreshIntent = new Intent("action_notify_drink_edit");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(refreshIntent);
                }
            }
        }
    }
}
