// Stand-in for Google Play Billing (a billing service; not rebuilt): it answers unpaid, with no purchases unless a test sets them (BillingClient.setPurchasesForTest).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * A product as the stand-in answers it: the id and type that were asked for; a subscription has
 * one offer (its token names the product) of one phase at the stand-in's plain price
 * (BillingClient.PRICE each BillingClient.PERIOD, repeating without end).
 */
public final class ProductDetails {

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** Subscriptions have their one offer; other products have none (null). */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        // Every subscription gets this same single offer and phase, built afresh on each call;
        // Play Billing reads offers from the product's own data, so base plans, trials and intro
        // prices never show here.
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            PricingPhase phase = new PricingPhase(BillingClient.PRICE, BillingClient.CURRENCY,
                    BillingClient.PERIOD, RecurrenceMode.INFINITE_RECURRING);
            return Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId,
                    new PricingPhases(Collections.singletonList(phase))));
        }
        return null;
    }

    @Override
    public String toString() {
        return "ProductDetails(" + productId + ", " + productType + ")";
    }

    /** One offer of a subscription, with its token and its pricing phases. */
    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    /** The pricing phases of an offer, in order. */
    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /** One pricing phase: price text, currency, period (ISO 8601, such as P1W) and recurrence. */
    public static final class PricingPhase {
        /**
         * Unlike Play Billing, a phase here has no price in micros and no billing cycle count.
         */
        private final String formattedPrice;
        private final String priceCurrencyCode;
        private final String billingPeriod;
        private final int recurrenceMode;

        PricingPhase(String formattedPrice, String priceCurrencyCode, String billingPeriod, int recurrenceMode) {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
            this.billingPeriod = billingPeriod;
            this.recurrenceMode = recurrenceMode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        /** One of {@link RecurrenceMode}. */
        public int getRecurrenceMode() {
            return recurrenceMode;
        }
    }

    /** Whether a pricing phase repeats without end or a fixed number of times. */
    public static final class RecurrenceMode {
        /**
         * Play Billing also has NON_RECURRING, which this stub leaves out.
         */
        public static final int INFINITE_RECURRING = 1;
        public static final int FINITE_RECURRING = 2;

        private RecurrenceMode() {
        }
    }
}
