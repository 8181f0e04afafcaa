/*
 * A process-wide 500 ms debounce. The first isThrottled call returns false and opens a window;
 * calls inside that window return true until ResetFocusRunnable clears busy.
 */
package app.calnemex;

import android.os.Handler;

public final class FocusThrottle {

    public static FocusThrottle instance = null;
    /**
     * Bound to the looper of the thread that first calls isThrottled, so that thread must have
     * one.
     */
    public final Handler handler = new Handler();
    public boolean busy = false;

    public static synchronized boolean isThrottled() {
        if (instance == null) {
            instance = new FocusThrottle();
        }
        boolean busy = instance.busy;
        // For example, calls at 0, 200 and 600 ms return false, true and false.
        if (!busy) {
            instance.busy = true;
            instance.handler.postDelayed(new ResetFocusRunnable(instance), 500);
        }
        return busy;
    }
}
