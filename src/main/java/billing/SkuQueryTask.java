package billing;

import java.util.ArrayList;
import java.util.List;

import app.serialization.l_2;

import sh.k_2;

public final class SkuQueryTask extends BillingManager.NamedTask {

    public final BillingManager billingManager;

    public final List<String> skus;
    public final l_2 query;

    public SkuQueryTask(
        BillingManager billingManager,
        ArrayList<String> skus,
        l_2 query
    ) {
        super("querySkuFromSdk");
        this.billingManager = billingManager;
        // The caller's list is stored as given, not copied, so later changes to it show up here.
        this.skus = skus;
        this.query = query;
    }

    @Override
    public final void run() {
        p3.c_2 client = billingManager.billingClient;
        l_2.a_2 paramsBuilder = new l_2.a_2();
        ArrayList products = new ArrayList<>(k_2.b0(skus, 10));
        // An empty list still sends a request, with no products in it.
        for (String sku : skus) {
            l_2.b_2.a_2 productBuilder = new l_2.b_2.a_2();
            productBuilder.a = sku;
            // Every SKU is requested with product type "subs".
            productBuilder.b = "subs";
            products.add(productBuilder.a());
        }
        paramsBuilder.a(products);
        client.Z(new l_2(paramsBuilder), billingManager);

        // One run makes two Z calls in order: the SKU request first, then the given query.
        billingManager.billingClient.Z(query, billingManager);
    }
}
