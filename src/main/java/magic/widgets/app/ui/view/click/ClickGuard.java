/*
 * Keeps one static timestamp shared by every caller, so a tap on any button blocks taps on all the
 * others for 500 ms.
 */
package magic.widgets.app.ui.view.click;

import android.os.SystemClock;

/**
 * Drops repeated taps: isBlocked() is true for a call within MIN_INTERVAL_MS of the last one it
 * let through.
 */
public final class ClickGuard {
    public static final long MIN_INTERVAL_MS = 500L;
    private static long lastClickTime;

    private ClickGuard() {
    }

    public static synchronized boolean isBlocked() {
        long now = SystemClock.elapsedRealtime();
        // A blocked call doesn't move the timestamp: taps at 1000, 1300 and 1600 ms pass, are
        // blocked, and pass.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
