/*
 * Named task that, when run, sends a prebuilt product-details query through the manager's billing
 * client. The answer arrives later through the listener rather than from run, and the client field
 * must be set on the manager before run is called.
 */
package billing;

import com.android.billingclient.api.QueryProductDetailsParams;

public final class DiscountQueryTask extends BillingManager.NamedTask {

    public final BillingManager billingManager;

    public final QueryProductDetailsParams query;

    public DiscountQueryTask(
        BillingManager billingManager,
        QueryProductDetailsParams query
    ) {
        super("queryDiscountFromSdk");
        this.billingManager = billingManager;
        this.query = query;
    }

    @Override
    public final void run() {
        // The manager is the listener of the query's answer.
        billingManager.billingClient.queryProductDetailsAsync(query, billingManager);
    }
}
