/*
 * Handles the server's answer to a discount request by storing its open flag in the app
 * preferences. PayHelper.showDiscountDialogIfNeeded reads that same key, defaulting to true,
 * before it offers a discount.
 */
package app.pay

import logging.Logger
import app.base.MagicWidgetPrefs
import app.base.WidgetApplication
import request.BaseRequest
import com.telnerex.magicwidgets.retrofit.response.discount.DiscountResponse

/**
 * The callback for discount-related requests.
 */
class DiscountCallback : BaseRequest.RequestCallback<DiscountResponse> {
    /**
     * Called when the discount request is successful.
     *
     * @param response The successful response from the server.
     */
    override fun onSuccess(response: DiscountResponse?) {
        // A null response makes this cast throw, so the success path always expects a body.
        val discountResponse = response as DiscountResponse
        // Only a ret of 200 updates the stored flag, and any other code keeps the earlier value.
        if (discountResponse.ret == 200) {
            Logger.e("PayHelper", "show discount dialog ::: " + discountResponse.isOpen)
            MagicWidgetPrefs.getInstance(WidgetApplication.instance)
                .putBoolean("k_is_s_d_d", discountResponse.isOpen)
        }
    }

    /**
     * Called when the discount request fails.
     *
     * @param code  The error code.
     * @param message The error message.
     */
    override fun onError(code: Int, message: String?) {

    }
}
