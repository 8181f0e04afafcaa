/*
 * Requests one page of recommended templates for a category and unwraps the server envelope before
 * the caller sees it. The base request gets a ResultForwarder instead of the caller's callback.
 * Success therefore reaches the caller only as the inner result, and every other outcome arrives
 * as onError.
 */
package app.templates.net

import app.api.TemplateApi
import app.net.ApiClient2
import com.telnerex.magicwidgets.retrofit.response.templates.RecommendTemplatesResponse
import com.telnerex.magicwidgets.retrofit.response.templates.RecommendTemplatesResult
import request.BaseRequest
import retrofit2.Call

/**
 * One page (PAGE_SIZE templates) of a server category's templates. The callback gets the page's
 * result; an answer other than ret 200 with a result is an error.
 */
class TemplateLoader(
    val category: String?,
    val page: Int,
    val resultCallback: BaseRequest.RequestCallback<RecommendTemplatesResult>,
) : BaseRequest<RecommendTemplatesResponse>(ResultForwarder(resultCallback)) {

    override fun createCall(): Call<RecommendTemplatesResponse> =
        ApiClient2.getService(TemplateApi::class.java).listRecommendedTemplates(category, page, PAGE_SIZE)

    class ResultForwarder(private val callback: BaseRequest.RequestCallback<RecommendTemplatesResult>) :
        BaseRequest.RequestCallback<RecommendTemplatesResponse> {
        override fun onSuccess(body: RecommendTemplatesResponse) {
            val result = body.result
            // A 200 ret still fails without a result: it reaches the caller as onError(200, "no
            // result"), and any other ret keeps its own code.
            if (body.ret == 200 && result != null) {
                callback.onSuccess(result)
            } else {
                callback.onError(body.ret, "no result")
            }
        }

        override fun onError(code: Int, message: String?) {
            callback.onError(code, message)
        }
    }

    companion object {
        /**
         * Number of templates asked for in every page request.
         */
        const val PAGE_SIZE = 20
    }
}
