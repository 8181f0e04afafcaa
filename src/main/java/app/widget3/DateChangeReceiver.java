/*
 * A broadcast receiver that passes only ACTION_DATE_CHANGED on to its StepSensorListener and
 * ignores every other action, leaving the listener to decide whether a reset is due.
 */
package app.widget3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a new day's count when the date changes (registered by StepSensorListener for
 * ACTION_DATE_CHANGED).
 */
public final class DateChangeReceiver extends BroadcastReceiver {

    public final StepSensorListener listener;

    public DateChangeReceiver(StepSensorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // equals is called on the constant, so a null action is ignored rather than throwing.
        if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
            listener.resetIfNewDay();
        }
    }
}
