package app.templates2

import app.api.TemplatesApi
import app.net.getApi
import app.templates.TopCategoryCallback
import ak.ApiCall
import request.BaseRequest
import com.telnerex.magicwidgets.retrofit.response.home.TopCategoryResponse

/**
 * Loads the top template categories.
 */
class TopCategoryLoader(callback: TopCategoryCallback) :
    BaseRequest<TopCategoryResponse>(callback) {

    /**
     * The request comes from the TemplatesApi returned by getApi; the callback receives the
     * response.
     */
    override fun createRequest(): ApiCall<TopCategoryResponse> =
        getApi(TemplatesApi::class.java).topCategory
}
