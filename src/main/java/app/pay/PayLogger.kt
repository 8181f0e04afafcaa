/*
 * Passes payment analytics from the billing module onward. Plain event names go to AdjustTracker,
 * but only from the main process. Parameter bundles are turned into a string map through
 * SerialHelper.
 */
package app.pay

import android.content.Context
import android.os.Bundle
import analytics.SerialHelper
import app.ads2.AdjustTracker
import billing.PurchaseRegistry

/**
 * A logger for payment-related events.
 */
class PayLogger : PurchaseRegistry.AnalyticsTracker {
    /**
     * Logs an event with the given event name in the main process.
     *
     * @param eventName The name of the event to log.
     */
    override fun logEvent(eventName: String) {
        // Calls from any other process are dropped, and tracked events carry null parameters.
        val main = AdjustTracker.isMainProcess
        if (main) {
            AdjustTracker.trackEvent(eventName, null)
        }
    }

    /**
     * Converts the parameters of an event; the event name is not used.
     *
     * @param context   The context to use for logging.
     * @param eventName The name of the event to log.
     * @param params    The parameters to log.
     */
    override fun onEvent(context: Context, eventName: String, params: Bundle?) {
        SerialHelper.bundleToStringMap(params)
    }
}
