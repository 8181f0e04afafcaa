/*
 * Handles the server reply that lists subscription SKUs for BillingManager. On a good reply it
 * records each SKU's isSelected flag in skuRenewMap, replaces the manager's product id list with
 * the returned names and queries those products. On any failure it queries whatever ids the list
 * already holds. Both paths post a pull_gp_sku event on eventLiveData.
 */
package billing

import com.obrora.pay_gp.http.api.SkuItemResult
import androidx.core.util.Pair as EventPair
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

internal class SkuItemCallback(
    private val viewModel: BillingManager
): Callback<SkuItemResult> {
    override fun onFailure(call: Call<SkuItemResult>, t: Throwable) {
        t.toString()
        viewModel.run {
            // Failure still queries products with the current ids, so a bad reply falls back to
            // the stored list.
            queryProducts(
                viewModel.productIds()
            )
            eventLiveData.postValue(EventPair("pull_gp_sku_fail", t))
        }
    }

    override fun onResponse(
        call: Call<SkuItemResult>,
        response: Response<SkuItemResult>
    ) {
        if (response.code() == 200) {
            val resp = response.body()
            if (resp != null) {
                if (resp.code != 200) {
                    onFailure(call, RuntimeException("getProductItems result failed."))
                    return
                }
                val skuList = resp.skuList
                val skuItems = if (skuList != null && skuList.isNotEmpty()) {
                    // Example: items A (selected) and B (not) give skuRenewMap A to true, B to
                    // false and the list [A, B]; a repeated name overwrites its flag but appears
                    // twice in the list.
                    skuList.mapTo(ArrayList<String>(skuList.size)) {
                        viewModel.skuRenewMap[it.skuName] = it.isSelected
                        it.skuName
                    }
                } else emptyList()
                if (skuItems.isEmpty()) {
                    onFailure(call, RuntimeException("getProductItems is null."))
                    return
                }
                viewModel.run {
                    // Clearing then adding replaces the contents in place, so the same list object
                    // is handed to queryProducts.
                    productIds().clear()
                    productIds().addAll(skuItems)
                    queryProducts(
                        viewModel.productIds()
                    )
                    eventLiveData.postValue(EventPair("pull_gp_sku_success", null))
                }
                return
            }
        }
        onFailure(call, RuntimeException("getProductItems request failed."))
    }
}
