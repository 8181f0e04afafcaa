// Stand-in for Google Play Billing (a billing service; not rebuilt): it answers unpaid, with no purchases unless a test sets them (BillingClient.setPurchasesForTest).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** What a purchase flow is for: product details with an offer token, or an older SkuDetails. */
public final class BillingFlowParams {

    /**
     * This stub has no toString and no public getters, so a built flow shows nothing of what it
     * names.
     */
    private final List<ProductDetailsParams> productDetailsParamsList;
    private final SkuDetails skuDetails;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList, SkuDetails skuDetails) {
        this.productDetailsParamsList = productDetailsParamsList;
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** True when the flow names at least one product. */
    boolean namesProduct() {
        if (skuDetails != null) {
            return true;
        }
        for (ProductDetailsParams params : productDetailsParamsList) {
            if (params != null && params.productDetails != null) {
                return true;
            }
        }
        return false;
    }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        private SkuDetails skuDetails;

        private Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = productDetailsParamsList == null
                    ? new ArrayList<ProductDetailsParams>() : productDetailsParamsList;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            // This build accepts a flow that names no product, unlike Play Billing, whose build
            // throws IllegalArgumentException when no product details are given.
            return new BillingFlowParams(new ArrayList<>(productDetailsParamsList), skuDetails);
        }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;
        private final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        public String toString() {
            return "ProductDetailsParams(" + productDetails + ", offerToken=" + offerToken + ")";
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                // Neither field is checked here, unlike Play Billing, which requires the product
                // details.
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
