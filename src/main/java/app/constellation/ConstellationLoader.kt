/*
 * A BaseRequest whose only job is to create the Retrofit call for the sign list. A null callback
 * is accepted and passed on unchanged.
 */
package app.constellation

import app.api.ConstellationApi
import app.net.ApiClient2
import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationResponse
import request.BaseRequest
import retrofit2.Call

/** Requests the list of the signs (code, name, background picture). */
class ConstellationLoader(callback: BaseRequest.RequestCallback<ConstellationResponse>?) :
    BaseRequest<ConstellationResponse>(callback) {

    override fun createCall(): Call<ConstellationResponse> =
        ApiClient2.getService(ConstellationApi::class.java).listConstellations()
}
