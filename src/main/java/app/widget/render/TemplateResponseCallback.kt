package app.widget.render

import android.content.Context
import com.telnerex.magicwidgets.edit.image.TextLayerStoreActivity
import com.telnerex.magicwidgets.retrofit.response.layer.TextTemplateResponse
import request.BaseRequest

/**
 * Callback of the text layer template list request.
 * A received response is reported as an error with code -997.
 */
class TemplateResponseCallback(
    index: Int,
    listener: TextLayerStoreActivity.LoadCallback?,
    context: Context?,
) : BaseRequest.RequestCallback<TextTemplateResponse> {

    private val listener: TemplateLoadListener? = listener
    private val context: Context?               = context

    override fun onError(code: Int, message: String?) {
        // Code and message are not used. Every error notifies the listener and clears the
        // downloading flag.
        listener?.onError()
        TextLayerStore.downloading = false
    }

    override fun onSuccess(response: TextTemplateResponse) {
        onError(-997, "result is null:")
    }
}
