/*
 * Posted 500 ms after FocusThrottle opens a window; it clears busy to close it.
 */
package app.calnemex;

public final class ResetFocusRunnable implements Runnable {

    public final FocusThrottle owner;

    public ResetFocusRunnable(FocusThrottle throttle) {
        owner = throttle;
    }

    @Override
    public final void run() {
        owner.busy = false;
    }
}
