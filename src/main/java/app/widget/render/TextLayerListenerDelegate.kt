package app.widget.render

import analytics2.FileUtils
import app.model.WidgetTextLayer
import app.widget.editor.TextLayerStoreCallback

/**
 * Callback adaptor used during template download.
 * On [onLoaded] it copies the template's id, vip flag and file name to
 * its [TextLayerPackage] and stores the template in [TextLayerStore.templateList].
 */
class TextLayerListenerDelegate(callback: TextLayerStoreCallback?) : RenderCallback {

    private val delegate: RenderCallback? = callback

    override fun onLoaded(template: WidgetTextLayer) {
        // The wrapped callback is told first, before the template is stored.
        delegate?.onLoaded(template)

        val f = template.textLayer
        f?.let { f ->
            f.id   = template.createdTime
            // The vip flag is taken from the template's visible field.
            f.isVip  = template.visible
            f.name = FileUtils.getFileName(template.fontName)

            // A template with the same createdTime gets the new package. Otherwise the template is
            // inserted at the front. Templates without a package are never stored.
            val match = TextLayerStore.templateList.firstOrNull { it.createdTime == template.createdTime }
            match?.let { it.textLayer = f } ?: run {
                TextLayerStore.templateList.add(0, template)
            }
            TextLayerStore.templatesLive.value = TextLayerStore.templateList
        }
    }

    override fun onFailure(e: Throwable?) {
        delegate?.onFailure(e)
    }

    override fun onComplete() {
        delegate?.onComplete()
    }
}
