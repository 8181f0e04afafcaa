// Stand-in for Google Play Billing (a billing service; not rebuilt): it answers unpaid, with no purchases unless a test sets them (BillingClient.setPurchasesForTest).
package com.android.billingclient.api;

import java.util.List;

/** Gets the details of the products asked for. */
public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
