package billing

import com.obrora.pay_gp.http.api.SkuItemResult
import event.EventPair
import java.util.ArrayList

internal class SkuItemCallback(
    private val viewModel: BillingManager
): ak.f_2<SkuItemResult> {
    /**
     * On any failure, products are still queried with the current ids, so the existing list stays
     * in use.
     */
    override fun b(call: ak.d_2<SkuItemResult>, t: Throwable) {
        t.toString()
        viewModel.run {
            queryProducts(
                viewModel.productIds()
            )
            eventLiveData.i(EventPair("pull_gp_sku_fail", t))
        }
    }

    override fun a(
        call: ak.d_2<SkuItemResult>,
        response: ak.l0_2<SkuItemResult>
    ) {
        if (response.a.f == 200) {
            val resp = response.b
            if (resp != null) {
                if (resp.code != 200) {
                    b(call, RuntimeException("getProductItems result failed."))
                    return
                }
                val skuList = resp.skuList
                val skuItems = if (skuList != null && skuList.isNotEmpty()) {
                    skuList.mapTo(ArrayList<String>(skuList.size)) {
                        // Each SKU's isSelected flag is recorded by name while the names are
                        // collected. A later duplicate name overwrites the earlier flag.
                        viewModel.skuRenewMap[it.skuName] = it.isSelected
                        it.skuName
                    }
                } else emptyList()
                // A missing or empty list counts as a failure and leaves the old ids untouched.
                if (skuItems.isEmpty()) {
                    b(call, RuntimeException("getProductItems is null."))
                    return
                }
                viewModel.run {
                    // The ids are replaced, not merged, before the query runs.
                    productIds().clear()
                    productIds().addAll(skuItems)
                    queryProducts(
                        viewModel.productIds()
                    )
                    eventLiveData.i(EventPair("pull_gp_sku_success", null))
                }
                return
            }
        }
        b(call, RuntimeException("getProductItems request failed."))
    }
}
