package app.binding

import com.android.billingclient.api.ProductDetails

// The store's product details under the names the subscription binding reads them by.

/** The subscription offers. */
val ProductDetails.offers: List<ProductDetails.SubscriptionOfferDetails>?
    get() = subscriptionOfferDetails

/** An offer's pricing phases. */
val ProductDetails.SubscriptionOfferDetails.phases: ProductDetails.PricingPhases?
    get() = pricingPhases

/** The phases in order. */
val ProductDetails.PricingPhases.phaseList: List<ProductDetails.PricingPhase>?
    get() = pricingPhaseList
