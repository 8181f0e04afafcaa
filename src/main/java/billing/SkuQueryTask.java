/*
 * Named task that, when run, builds one subscription product-details query from its SKU list and
 * sends it through the manager's billing client, then sends its second, prebuilt query the same
 * way. The manager is the listener for both, so it receives two separate asynchronous answers from
 * a single run.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.QueryProductDetailsParams;

public final class SkuQueryTask extends BillingManager.NamedTask {

    public final BillingManager billingManager;

    public final List<String> skus;
    public final QueryProductDetailsParams query;

    public SkuQueryTask(
        BillingManager billingManager,
        ArrayList<String> skus,
        QueryProductDetailsParams query
    ) {
        super("querySkuFromSdk");
        this.billingManager = billingManager;
        this.skus = skus;
        this.query = query;
    }

    @Override
    public final void run() {
        com.android.billingclient.api.BillingClient client = billingManager.billingClient;
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        // Presized to the SKU count; each SKU becomes exactly one product entry, in list order.
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>(skus.size());
        for (String sku : skus) {
            QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
            productBuilder.setProductId(sku);
            // Every entry gets product type "subs", the billing library's subscription type, so no
            // entry is queried as a one-time product.
            productBuilder.setProductType("subs");
            products.add(productBuilder.build());
        }
        paramsBuilder.setProductList(products);
        client.queryProductDetailsAsync(paramsBuilder.build(), billingManager);

        // One run makes two queries in order: the SKU request first, then the given query.
        billingManager.billingClient.queryProductDetailsAsync(query, billingManager);
    }
}
