/*
 * createCall builds the Retrofit call for the discount popup from ApiClient2's DiscountApi
 * service. request does nothing but start BaseRequest.execute.
 */
package discount

import app.api.DiscountApi
import app.net.ApiClient2
import com.telnerex.magicwidgets.retrofit.response.discount.DiscountResponse
import request.BaseRequest
import retrofit2.Call

/**
 * Asks the server whether the discount offer is open; the answer goes to the callback.
 */
class DiscountRequest(callback: RequestCallback<DiscountResponse>) :
    BaseRequest<DiscountResponse>(callback) {

    override fun createCall(): Call<DiscountResponse> {
        return ApiClient2.getService(DiscountApi::class.java).getDiscountPopup()
    }

    fun request() {
        execute()
    }
}
