/*
 * Response model for a discount lookup: Gson fills discount from the JSON key "result", whose
 * object carries app, item, base plan and offer ids plus a type.
 */
package com.obrora.pay_gp.http.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
class DiscountProduct : ResponseResult() {

    @b_2("result")
    var discount: Discount? = null

    @Keep
    class Discount {

        @b_2("appId")
        var appId: String? = null

        @b_2("itemId")
        var itemId: String? = null

        @b_2("basePlanId")
        var basePlanId: String? = null

        @b_2("offerId")
        var offerId: String? = null

        /**
         * Gson builds Discount through its no-arg constructor, so this stays "SUBSCRIPTION" when
         * the JSON has no "type" key.
         */
        @b_2("type")
        var type: String = "SUBSCRIPTION"

    }

}
