/*
 * Builds the Retrofit call for a horoscope prediction request. The type picks today's (0),
 * previous (1) or next (2) prediction from HoroscopeApi for the given category. Each call sends
 * getOffsetHours() as a Double.
 */
package app.constellation

import retrofit2.Call
import app.api.HoroscopeApi
import app.net.ApiClient2
import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationInfoResponse
import request.BaseRequest

class ConstellationRequest(private val type: Int, private val category: String, callback: BaseRequest.RequestCallback<ConstellationInfoResponse>?) :
    BaseRequest<ConstellationInfoResponse>(callback) {
    
    override fun createCall(): Call<ConstellationInfoResponse> {
        // Any type other than 0, 1 or 2 falls back to today's prediction, so an unknown value
        // still yields a call.
        return if (type == 0) {
            ApiClient2.getService(HoroscopeApi::class.java)
                .getTodayPrediction(category, getOffsetHours().toDouble())
        } else if (type == 1) {
            ApiClient2.getService(HoroscopeApi::class.java)
                .getPreviousPrediction(category, getOffsetHours().toDouble())
        } else if (type == 2) {
            ApiClient2.getService(HoroscopeApi::class.java)
                .getNextPrediction(category, getOffsetHours().toDouble())
        } else {
            ApiClient2.getService(HoroscopeApi::class.java)
                .getTodayPrediction(category, getOffsetHours().toDouble())
        }
    }
}
