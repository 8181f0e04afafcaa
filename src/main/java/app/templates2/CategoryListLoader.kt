package app.templates2

import app.api.TemplatesApi
import app.net.getApi
import app.templates.CategoryListCallback
import ak.ApiCall
import request.BaseRequest
import com.telnerex.magicwidgets.retrofit.response.home.CategoryListResponse

/**
 * Loads the template category list.
 */
class CategoryListLoader(callback: CategoryListCallback) :
    BaseRequest<CategoryListResponse>(callback) {

    /**
     * The request comes from the TemplatesApi returned by getApi; the callback receives the
     * response.
     */
    override fun createRequest(): ApiCall<CategoryListResponse> =
        getApi(TemplatesApi::class.java).categoryList
}
