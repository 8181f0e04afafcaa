/*
 * Builds a Retrofit call for one page of text templates. createCall passes page and PAGE_SIZE
 * straight to listTextTemplates.
 */
package app.request

import app.api.TextTemplateApi
import app.net.ApiClient2
import com.telnerex.magicwidgets.retrofit.response.layer.TextTemplateResponse
import request.BaseRequest
import retrofit2.Call

/**
 * One page of the text layer store's templates; pages count from 1 and hold [PAGE_SIZE] each.
 */
class PageRequest(
    private val page: Int,
    callback: RequestCallback<TextTemplateResponse>,
) : BaseRequest<TextTemplateResponse>(callback) {

    override fun createCall(): Call<TextTemplateResponse> =
        ApiClient2.getService(TextTemplateApi::class.java).listTextTemplates(page, PAGE_SIZE)

    companion object {
        // Example: page 3 covers items 41 to 60.
        const val PAGE_SIZE = 20
    }
}
