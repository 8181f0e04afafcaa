/*
 * Gson reads the reply's "result" array into skuList. When that field is absent, skuList stays
 * null, so readers must handle null as well as an empty list.
 */
package com.obrora.pay_gp.http.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The Google Play products the pay server offers, in the order shown, each with whether it is
 * chosen first.
 */
@Keep
class SkuItemResult : ResponseResult() {

    @SerializedName("result")
    var skuList: List<SkuItemData>? = null

    @Keep
    class SkuItemData {
        @SerializedName("skuName")
        var skuName: String = ""

        @SerializedName("isSelected")
        var isSelected: Boolean = false
    }
}
