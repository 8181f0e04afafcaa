// Stand-in for Google Play Billing (a billing service; not rebuilt): it answers unpaid, with no purchases unless a test sets them (BillingClient.setPurchasesForTest).
package com.android.billingclient.api;

/** Told when the connection is set up, or lost. */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
