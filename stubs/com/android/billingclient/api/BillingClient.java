// Stand-in for Google Play Billing (a billing service; not rebuilt): it answers unpaid, with no purchases unless a test sets them (BillingClient.setPurchasesForTest).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Connects at once with OK. Product queries answer each product asked for with its details at
 * one plain price ({@link #PRICE}, a subscription each {@link #PERIOD} in one offer); purchase
 * queries answer no purchases; a purchase flow ends as cancelled by the user. Only a test's call
 * to {@link #setPurchasesForTest} makes the user hold purchases: queries then answer them and a
 * purchase flow ends with them. Every listener is called on the main Looper.
 */
public final class BillingClient {

    /** The plain price the stand-in's store states for every product, in {@link #CURRENCY}. */
    public static final String PRICE = "US$4.99";
    public static final String CURRENCY = "USD";
    /** The billing period of a subscription (ISO 8601). */
    public static final String PERIOD = "P1M";

    /** The response codes the stand-in answers with or the app checks for. */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    /**
     * Static, so every client built in the process shares the same held purchases until the next
     * setPurchasesForTest call.
     */
    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the purchases the user holds from now on (none when called with nothing). */
    public static void setPurchasesForTest(Purchase... purchases) {
        synchronized (testPurchases) {
            testPurchases.clear();
            testPurchases.addAll(Arrays.asList(purchases));
        }
    }

    private static List<Purchase> heldPurchases() {
        synchronized (testPurchases) {
            return new ArrayList<>(testPurchases);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** Connects at once: posts onBillingSetupFinished with OK. */
    public void startConnection(final BillingClientStateListener listener) {
        // Ready at once, before the setup callback even runs; the library becomes ready only once
        // its service connects, and it can answer BILLING_UNAVAILABLE.
        ready = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** Every feature is supported while connected. */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        // The library answers FEATURE_NOT_SUPPORTED for features the device's store lacks.
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Starts the flow (OK) and then posts its end to the PurchasesUpdatedListener: the held
     * purchases with OK when a test set some, else USER_CANCELED with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        if (params == null || !params.namesProduct()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product to buy");
        }
        // The held purchases are answered whatever product the params name, and no purchase screen
        // is shown.
        final List<Purchase> held = heldPurchases();
        post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener == null) {
                    return;
                }
                if (held.isEmpty()) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            result(BillingResponseCode.USER_CANCELED, "Not paid"), null);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), held);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /** Answers one ProductDetails, with the id and type asked and the plain price, for each product asked. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        // Play Billing leaves out ids that its store does not know; here every id asked gets
        // details.
        final List<ProductDetails> details = new ArrayList<>();
        if (params != null) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                details.add(new ProductDetails(product.getProductId(), product.getProductType()));
            }
        }
        final BillingResult result = ready
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result,
                        result.getResponseCode() == BillingResponseCode.OK
                                ? details : Collections.<ProductDetails>emptyList());
            }
        });
    }

    /** Answers the held purchases: none unless a test set some. */
    public void queryPurchasesAsync(String productType, final PurchasesResponseListener listener) {
        // productType is ignored, so the same held purchases answer both inapp and subs queries.
        final List<Purchase> held = heldPurchases();
        final BillingResult result = ready
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result,
                        result.getResponseCode() == BillingResponseCode.OK
                                ? held : Collections.<Purchase>emptyList());
            }
        });
    }

    /** OK for a held purchase's token, else ITEM_NOT_OWNED. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else if (params != null && params.getPurchaseToken() != null) {
            for (Purchase purchase : heldPurchases()) {
                if (params.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final BillingResult result = result(code, code == BillingResponseCode.OK ? "" : "Not acknowledged");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without a listener or a call to enablePendingPurchases, whereas Play
         * Billing's build throws IllegalArgumentException in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
