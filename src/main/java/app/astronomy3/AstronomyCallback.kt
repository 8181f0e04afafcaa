/*
 * Handles the reply to an astronomy request. A reply whose ret is not HTTP 200, or that has no
 * result or no data list, ends in the listener's onEmpty. A complete reply is handed to
 * AstronomySaver on TaskExecutor, along with the owner, the listener and requestId, which the
 * saver uses as its mode.
 */
package app.astronomy3

import request.BaseRequest
import app.model.WidgetAstronomy
import app.widget.edit.ContentLoader
import com.telnerex.magicwidgets.retrofit.response.astronomy.AstronomyResponse
import java.net.HttpURLConnection
import executor.TaskExecutor

class AstronomyCallback(
    val listener: ContentLoader.LoadCallback<WidgetAstronomy>,
    val owner: AstronomyLoader,
    val requestId: Int,
) : BaseRequest.RequestCallback<AstronomyResponse> {

    /**
     * Every failure path, including the ones onSuccess reports with codes -1 and -2, ends the same
     * way; code and message do not affect what the listener receives.
     */
    override fun onFailure(code: Int, message: String) {
        listener.onEmpty()
    }

    override fun onSuccess(rawData: AstronomyResponse) {
        val response = rawData as AstronomyResponse
        if (HttpURLConnection.HTTP_OK != response.ret) {
            onFailure(-1, "failed to request")
        } else {
            val result = response.result
            val data = result?.data
            when {
                result == null -> onFailure(-2, "result is null")

                data == null -> onFailure(-2, "data is null")

                else -> TaskExecutor.execute(
                    AstronomySaver(
                        this.owner,
                        data,
                        requestId,
                        result,
                        this.listener,
                    ),
                )
            }
        }
    }
}
