/*
 * Wraps either billing details type, so the page handles both. productId prefers ProductDetails,
 * falls back to the SkuDetails sku, and is null when both are absent.
 */
package app.billing

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails

/**
 * A subscription product of the page: the store's details (the older [skuDetails], or
 * [productDetails]) and whether the page chooses it first.
 */
class SkuItem(
    val skuDetails: SkuDetails?,
    val productDetails: ProductDetails?,
    val defaultSelected: Boolean
) {
    /** The product id, from whichever details there are. */
    val productId: String?
        get() = productDetails?.productId ?: skuDetails?.sku

    /**
     * Prints only the id and the default choice, not the full store details.
     */
    override fun toString(): String {
        return "SkuItem(productId=$productId, defaultSelected=$defaultSelected)"
    }
}
