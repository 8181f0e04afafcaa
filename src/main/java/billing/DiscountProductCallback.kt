package billing

import com.obrora.pay_gp.http.api.DiscountProduct
import androidx.core.util.Pair as EventPair
import com.android.billingclient.api.QueryProductDetailsParams
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.billing.PremiumDiscount

internal class DiscountProductCallback(
    private val viewModel: BillingManager
): Callback<DiscountProduct> {
    /**
     * In discountMode 1, an empty PremiumDiscount is posted so observers still get a product
     * value. The fail event is sent in every mode.
     */
    override fun onFailure(call: Call<DiscountProduct>, t: Throwable) {
        t.toString()
        viewModel.run {
            if (discountMode == 1) {
                productLiveData.postValue(PremiumDiscount(null))
            }
            eventLiveData.postValue(EventPair("pull_gp_discount_fail", t))
        }
    }

    override fun onResponse(
        call: Call<DiscountProduct>,
        response: Response<DiscountProduct>
    ) {
        // Only a 200 status with a non-null body whose code is also 200 goes on. Every other case
        // goes to onFailure with its own message.
        if (response.code() == 200) {
            val resp = response.body()
            if (resp != null) {
                if (resp.code != 200) {
                    onFailure(call, RuntimeException("getDiscountProductItems result failed."))
                    return
                }
                val discount = resp.discount
                val itemId = discount?.itemId
                // The item id must be present and not blank, or the call is reported as failed.
                if (itemId != null && !itemId.isBlank()) {
                    viewModel.run {
                        if (discountMode == 1) {
                            val productList = arrayListOf(
                                /* elements = */resp.discount!!.itemId!!
                            )
                            if (productList.isNotEmpty()) {
                                val client = billingClient
                                val result = client.isFeatureSupported("fff")
                                // When product details are supported (0), a subs query is built.
                                // Any other result falls back to queryProducts.
                                if (result.responseCode == 0) {
                                    val builder = QueryProductDetailsParams.newBuilder()
                                    builder.setProductList(productList.map { item ->
                                        val productBuilder = QueryProductDetailsParams.Product.newBuilder()
                                        productBuilder.setProductId(item)
                                        productBuilder.setProductType("subs")
                                        productBuilder.build()
                                    })
                                    val params = builder.build()
                                    // When subscriptionsSupported is true, the query is queued in
                                    // pendingTask instead of being sent at once.
                                    if (viewModel.subscriptionsSupported.value == true) {
                                        pendingTask.postValue(DiscountQueryTask(viewModel, params))
                                    } else {
                                        client.queryProductDetailsAsync(params, viewModel)
                                    }
                                } else {
                                    viewModel.queryProducts(productList)
                                }
                            }

                        }
                        // Success is reported whenever the id check passes, even outside
                        // discountMode 1.
                        eventLiveData.postValue(EventPair("pull_gp_discount_success", null))
                    }
                } else {
                    onFailure(call, RuntimeException("discount item id is null"))
                }
                // Returning here keeps the trailing request-failed report for a non-200 status or
                // a null body only.
                return
            }
        }
        onFailure(call, RuntimeException("getDiscountProductItems request failed."))
    }
}
