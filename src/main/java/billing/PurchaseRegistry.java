/*
 * Static holder for the billing and pay-page collaborators: the billing manager, subscription
 * saver, activity hook, analytics tracker and a main handler, next to three callback interfaces.
 * The fields start null and are read and written directly with no locking, so each must be
 * assigned before any code reads it.
 */
package billing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obrora.pay_gp.ui.SubscribeActivity;

import subscription.SubscriptionSaver;

public final class PurchaseRegistry {

    public static BillingManager billingClient;
    public static SubscriptionSaver subscriptionSaver;
    public static ActivityHook activityHook;
    public static AnalyticsTracker launcher;
    public static Handler mainHandler;

    public interface Logger {
        void onVipPageFinished();
        void onPaySuccessful();
    }

    /**
     * The pay pages' analytics sink: logEvent(String) and onEvent are what an implementation
     * writes; trackScreen/trackEvent and logEvent with parameters are the names callers use.
     */
    public interface AnalyticsTracker {

        void logEvent(String event);

        void onEvent(Context context, String event, Bundle params);

        default void trackScreen(String event) { logEvent(event); }

        default void trackEvent(String event) { logEvent(event); }

        /**
         * Forwards context, event and params unchanged to onEvent; nothing here checks them for
         * null.
         */
        default void trackEvent(Context context,
            String event,
            Bundle params) { onEvent(context, event, params); }

        default void logEvent(Context context, String event, Bundle params) { onEvent(context, event, params); }
    }

    public interface ActivityHook {
        void onActivityCreated(SubscribeActivity activity);
        void onActivityDestroyed(SubscribeActivity activity);
    }
}
