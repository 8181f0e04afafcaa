package app.templates2

import app.api.TemplateApi
import app.net.ApiClient2
import app.templates.TopCategoryCallback
import retrofit2.Call
import request.BaseRequest
import com.telnerex.magicwidgets.retrofit.response.home.TopCategoryResponse

/**
 * Loads the top template categories.
 */
class TopCategoryLoader(callback: TopCategoryCallback) :
    BaseRequest<TopCategoryResponse>(callback) {

    /**
     * The request comes from the TemplateApi returned by ApiClient2.getService; the callback receives the
     * response.
     */
    override fun createCall(): Call<TopCategoryResponse> =
        ApiClient2.getService(TemplateApi::class.java).getTopCategories()
}
