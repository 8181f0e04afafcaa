/*
 * Handles two broadcast actions for the main activity. A saved preset triggers event 2 on the
 * EventBus, and a free-dialog request queues CASE_FREE_ACTIVITY_LATER with the CaseManager.
 * Broadcasts that arrive once the activity is finishing or destroyed are dropped, and exceptions
 * thrown in either branch are swallowed.
 */
package app.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.event.EventBus;
import com.telnerex.magicwidgets.main.MainActivity;

public final class ActionReceiver extends BroadcastReceiver {

    public final MainActivity activity;

    public ActionReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Activity current = activity;

        if (current.isDestroyed() || current.isFinishing()) {
            return;
        }

        try {
            if (TextUtils.equals(intent.getAction(), "on_preset_saved")) {
                // When the bus is disabled the trigger is skipped entirely.
                if (EventBus.getInstance().enabled) {
                    EventBus.getInstance().trigger(2, current);
                }
            } else if (TextUtils.equals(intent.getAction(), "show_free_dialog")) {
                // The receiver's context, not the activity, is bound into the action that later
                // tries to show the free activity.
                CaseManager.INSTANCE.request(
                        DialogCase.CASE_FREE_ACTIVITY_LATER,
                        new ContextAction(context)
                );
            }
        } catch (Exception ignore) {
        }
    }
}
