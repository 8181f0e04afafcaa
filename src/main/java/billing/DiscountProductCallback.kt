package billing

import com.obrora.pay_gp.http.api.DiscountProduct
import event.EventPair
import app.billing.PremiumDiscount

internal class DiscountProductCallback(
    private val viewModel: BillingManager
): ak.f_2<DiscountProduct> {
    /**
     * In discountMode 1, an empty PremiumDiscount is posted so observers still get a product
     * value. The fail event is sent in every mode.
     */
    override fun b(call: ak.d_2<DiscountProduct>, t: Throwable) {
        t.toString()
        viewModel.run {
            if (discountMode == 1) {
                productLiveData.i(PremiumDiscount(null))
            }
            eventLiveData.i(EventPair("pull_gp_discount_fail", t))
        }
    }

    override fun a(
        call: ak.d_2<DiscountProduct>,
        response: ak.l0_2<DiscountProduct>
    ) {
        // Only a 200 status with a non-null body whose code is also 200 goes on. Every other case
        // goes to b with its own message.
        if (response.a.f == 200) {
            val resp = response.b
            if (resp != null) {
                if (resp.code != 200) {
                    b(call, RuntimeException("getDiscountProductItems result failed."))
                    return
                }
                val discount = resp.discount
                val itemId = discount?.itemId
                // The item id must be present and pass the w0 check, or the call is reported as
                // failed.
                if (itemId != null && !li.i_2.w0(itemId)) {
                    viewModel.run {
                        if (discountMode == 1) {
                            val productList = ni.f0_2.N(
                                /* elements = */resp.discount!!.itemId!!
                            )
                            if (productList.isNotEmpty()) {
                                val client = billingClient
                                val result = client.W("fff")
                                // A result of 0 from W builds a subs query. Any other result falls
                                // back to queryProducts.
                                if (result.a == 0) {
                                    val builder = p3.l_2.a_2()
                                    builder.a(productList.map { item ->
                                        val productBuilder = p3.l_2.b_2.a_2()
                                        productBuilder.a = item
                                        productBuilder.b = "subs"
                                        productBuilder.a()
                                    })
                                    val params = p3.l_2(builder)
                                    // When subscriptionsSupported is true, the query is queued in
                                    // pendingProductQuery instead of being sent at once.
                                    if (viewModel.subscriptionsSupported.d() == true) {
                                        pendingProductQuery.i(ProductQueryRequest(viewModel, params))
                                    } else {
                                        client.Z(params, viewModel)
                                    }
                                } else {
                                    viewModel.queryProducts(productList)
                                }
                            }

                        }
                        // Success is reported whenever the id check passes, even outside
                        // discountMode 1.
                        eventLiveData.i(EventPair("pull_gp_discount_success", null))
                    }
                } else {
                    b(call, RuntimeException("discount item id is null"))
                }
                // Returning here keeps the trailing request-failed report for a non-200 status or
                // a null body only.
                return
            }
        }
        b(call, RuntimeException("getDiscountProductItems request failed."))
    }
}
