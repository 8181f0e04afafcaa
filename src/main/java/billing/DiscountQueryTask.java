package billing;

import app.serialization.l_2;

public final class DiscountQueryTask extends BillingManager.NamedTask {

    public final BillingManager billingManager;

    public final l_2 query;

    public DiscountQueryTask(
        BillingManager billingManager,
        l_2 query
    ) {
        // The name labels this task; the query is kept until run is called.
        super("queryDiscountFromSdk");
        this.billingManager = billingManager;
        this.query = query;
    }

    @Override
    public final void run() {
        // The manager is passed as the second argument of Z alongside the query.
        billingManager.billingClient.Z(query, billingManager);
    }
}
