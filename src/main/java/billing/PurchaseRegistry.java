package billing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obrora.pay_gp.ui.SubscribeActivity;

import subscription.SubscriptionSaver;

/**
 * Process-wide static slots; each stays null until assigned, so every reader has to allow for
 * null.
 */
public final class PurchaseRegistry {

    public static BillingManager billingClient;
    public static SubscriptionSaver analyticsSink;
    public static ActivityHook activityHook;
    public static AnalyticsTracker launcher;
    public static Handler mainHandler;

    public interface Logger {
        void onVipPageFinished();
        void onPaySuccessful();
    }

    public interface AnalyticsTracker {

        void trackScreen(String event);

        void trackEvent(Context context,
            String event,
            Bundle params);
    }

    public interface ActivityHook {
        void onActivityCreated(SubscribeActivity activity);
        void onActivityDestroyed(SubscribeActivity activity);
    }
}
