package app.widget.render

import android.content.Context
import android.view.View
import app.model.WidgetTextLayer
import com.telnerex.magicwidgets.edit.image.TextLayerStoreActivity
import com.telnerex.magicwidgets.retrofit.response.layer.TextTemplateResponse
import request.BaseRequest

/**
 * Callback of the text layer template list request.
 * A response without a result is reported as an error with code -997; a result's templates are
 * added to the store's list.
 */
class TemplateResponseCallback(
    private val index: Int,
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
        val result = response.result ?: return onError(-997, "result is null:")
        val store = context as TextLayerStoreActivity
        // Each template becomes a store item: zip url in fontName, previews in title (zh) and
        // text (en), the charge flag in visible (the VIP mark), as TextLayerStore.createTemplate
        // lays them out.
        for (t in result.data.orEmpty()) store.adapter.templates.add(WidgetTextLayer().apply {
            createdTime = t.id; fontName = t.zipUrl; title = t.previewUrlZh; text = t.previewUrlEn; visible = t.vip
        })
        store.adapter.notifyDataSetChanged()
        store.currentPage = index
        store.hasMore = store.adapter.itemCount < result.total
        store.loadingView?.visibility = View.GONE
        if (store.adapter.itemCount == 0) TextLayerStoreActivity.showEmptyView(store)
        TextLayerStore.downloading = false
    }
}
