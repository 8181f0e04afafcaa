/*
 * Receives the chosen SkuItem from a listener and needs the activity's billing object; without
 * either it does nothing. Older sku details win when both kinds of details are set.
 */
package app.subscribe

import app.billing.SkuItem
import com.android.billingclient.api.BillingFlowParams
import com.obrora.pay_gp.ui.SubscribeActivity

/**
 * Starts the store's purchase flow for the chosen product: with its older details directly,
 * with product details through its first offer. Nothing is bought without a product.
 */
class PurchaseFlowLauncher(private val activity: SubscribeActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val sku = value as SkuItem? ?: return
        val billing = activity.billing ?: return
        val skuDetails = sku.skuDetails
        val product = sku.productDetails
        if (skuDetails != null) {
            billing.launchPurchase(activity, skuDetails)
        } else if (product != null) {
            val params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(product)
                .setOfferToken(product.subscriptionOfferDetails?.firstOrNull()?.offerToken)
                .build()
            val result = billing.billingClient.launchBillingFlow(
                activity,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build()
            )
            // 0 OK and 7 already owned are not launch failures.
            if (result.responseCode != 0 && result.responseCode != 7) {
                // Any other code is reported with the tag launch. The launchPurchase branch
                // reports nothing here.
                billing.reportPurchaseResult(true, result.responseCode, "launch", false)
            }
        }
    }
}
