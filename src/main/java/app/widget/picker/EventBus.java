/*
 * A static registry maps each AnalyticsEvent to one Listener and is read and written under the
 * class lock. post picks the key: the value itself when it is an AnalyticsEvent, otherwise
 * DEFAULT. It logs a bundle with the event name only in the first case, then calls the stored
 * listener outside the lock. The many other public methods are aliases that lead into register or
 * post with unchanged arguments. A later registration for the same key replaces the earlier
 * listener.
 */
package app.widget.picker;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import app.main.Analytics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One handler for each AnalyticsEvent, set by the screen on top. Posting an AnalyticsEvent runs
 * its handler; posting anything else runs the DEFAULT handler (the screen's watch-video offer)
 * with that value. The handler gets a callback to run when the user has earned the action.
 * Every posted AnalyticsEvent is also logged.
 */
public final class EventBus {

    /**
     * value is the posted object, which can be a non-event value for the DEFAULT handler. callback
     * is never null, because post substitutes NOTHING.
     */
    public interface Listener {
        void onEvent(Object value, Function0<Unit> callback);
    }

    /**
     * This and the two types below add no members; any of them can be passed wherever a Listener
     * is taken.
     */
    public interface Subscriber extends Listener {
    }

    public interface VideoAdCallback extends Listener {
    }

    public abstract static class Callback implements Listener {
    }

    /**
     * A plain HashMap guarded by the lock on EventBus.class: register holds it as a static
     * synchronized method, and post's lookup takes it explicitly.
     */
    private static final Map<AnalyticsEvent, Listener> handlers = new HashMap<>();

    /**
     * A no-op callback, so listeners can invoke the callback without a null check.
     */
    private static final Function0<Unit> NOTHING = () -> Unit.INSTANCE;

    private EventBus() {
    }

    /**
     * put replaces any listener already set for the event. A null listener clears it in effect,
     * since post then finds null and calls nothing.
     */
    public static synchronized void register(AnalyticsEvent event, Listener listener) {
        handlers.put(event, listener);
    }

    public static void subscribe(AnalyticsEvent event, Listener listener) {
        register(event, listener);
    }

    public static void observe(AnalyticsEvent event, Listener listener) {
        register(event, listener);
    }

    /** Sets the DEFAULT handler. */
    public static void register(Listener listener) {
        register(AnalyticsEvent.DEFAULT, listener);
    }

    public static void subscribe(Listener listener) {
        register(AnalyticsEvent.DEFAULT, listener);
    }

    public static void setVideoAdCallback(Listener listener) {
        register(AnalyticsEvent.DEFAULT, listener);
    }

    public static void setVideoDialogListener(Listener listener) {
        register(AnalyticsEvent.DEFAULT, listener);
    }

    public static void post(Object value, Function0<Unit> callback) {
        // Example: post("x") logs nothing and runs the DEFAULT listener with "x", while
        // post(AnalyticsEvent.DEFAULT) is logged and runs the same listener with the event.
        AnalyticsEvent event = value instanceof AnalyticsEvent ? (AnalyticsEvent) value : AnalyticsEvent.DEFAULT;
        if (value instanceof AnalyticsEvent) {
            Bundle bundle = new Bundle();
            bundle.putString("video_event", event.name());
            Analytics.logEvent(bundle);
        }
        Listener listener;
        // Only the lookup is locked; the listener runs without the lock, so other threads can
        // register while it runs.
        synchronized (EventBus.class) {
            listener = handlers.get(event);
        }
        // With no listener for the key, the post is dropped, although an event value has already
        // been logged.
        if (listener != null) {
            listener.onEvent(value, callback != null ? callback : NOTHING);
        }
    }

    public static void post(Object value) {
        post(value, null);
    }

    public static void dispatch(Object value, Function0<Unit> callback) {
        post(value, callback);
    }

    public static void dispatch(Object value) {
        post(value, null);
    }

    public static void trigger(Object value) {
        post(value, null);
    }

    public static void track(Object value) {
        post(value, null);
    }

    public static void trackEvent(Object value) {
        post(value, null);
    }

    /** Offers the unsubscribed user the watch-video way (the DEFAULT handler). */
    public static void showUnsubIncentive(Object value) {
        post(value, null);
    }

    public static void showUnsubIncentive(Object value, Function0<Unit> callback) {
        post(value, callback);
    }

    public static void showUnsubIncentiveThen(Object value, Function0<Unit> callback) {
        post(value, callback);
    }
}
