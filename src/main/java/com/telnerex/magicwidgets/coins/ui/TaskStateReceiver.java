/*
 * Listens for the task-state broadcast and turns its integer "task_name" extra into a
 * WidgetAction. It then asks the detail activity's coins adapter to mark that task done.
 */
package com.telnerex.magicwidgets.coins.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.WidgetAction;
import app.util.StringUtils;

public final class TaskStateReceiver extends BroadcastReceiver {
    public final DaldaLixDetailActivity detailActivity;

    public TaskStateReceiver(DaldaLixDetailActivity daldaLixDetailActivity) {
        this.detailActivity = daldaLixDetailActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Only the notify_task_state action is handled. A null intent gives a null action, so it
        // is ignored.
        if (StringUtils.areEqual(intent != null ? intent.getAction() : null, "com.telnerex.magicwidgets.notify_task_state", false)) {
            // A missing extra reads as -1, and -1, 0, 1 and any id above 6 all fall to
            // WidgetAction.DEFAULT. For example, 5 maps to OBTAIN_SAVE_PHOTO_FRAME_WIDGET and 2 to
            // OBTAIN_REWARD_VIDEO.
            int intExtra = intent != null ? intent.getIntExtra("task_name", -1) : -1;
            // Map the task id from the broadcast to its coin task
            WidgetAction widgetAction = intExtra == 6 ? WidgetAction.OBTAIN_SAVE_SCHEDULE : intExtra == 5 ? WidgetAction.OBTAIN_SAVE_PHOTO_FRAME_WIDGET : intExtra == 4 ? WidgetAction.OBTAIN_SAVE_LOVER_AVATAR_WIDGET : intExtra == 3 ? WidgetAction.OBTAIN_SAVE_DAILY_WORD_WIDGET : intExtra == 2 ? WidgetAction.OBTAIN_REWARD_VIDEO : WidgetAction.DEFAULT;
            DaldaLixDetailActivity.CoinsAdapter coinsAdapter = this.detailActivity.adapter;
            // If the activity has no adapter, the broadcast is dropped without effect.
            if (coinsAdapter != null) {
                coinsAdapter.markTaskDone(widgetAction);
            }
        }
    }
}
