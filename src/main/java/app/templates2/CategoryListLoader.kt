package app.templates2

import app.api.TemplateApi
import app.net.ApiClient2
import app.templates.CategoryListCallback
import retrofit2.Call
import request.BaseRequest
import com.telnerex.magicwidgets.retrofit.response.home.CategoryListResponse

/**
 * Loads the template category list.
 */
class CategoryListLoader(callback: CategoryListCallback) :
    BaseRequest<CategoryListResponse>(callback) {

    /**
     * The request comes from the TemplateApi returned by ApiClient2.getService; the callback receives the
     * response.
     */
    override fun createCall(): Call<CategoryListResponse> =
        ApiClient2.getService(TemplateApi::class.java).listCategories()
}
