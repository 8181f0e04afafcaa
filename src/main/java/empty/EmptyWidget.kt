/*
 * createPresenter defers to inner when it is set, else returns WidgetType.NOT_FOUND, so the
 * reported type is inner's whenever there is one.
 */
package empty

import app.model2.BaseWidget
import app.model2.WidgetType

/**
 * The renderer of a widget whose type has no renderer (WidgetEditActivity.refreshRenderer): it
 * draws the layouts of its own style; [inner] is the image renderer standing in for the missing
 * one.
 */
class EmptyWidget : BaseWidget() {
    @JvmField
    var inner: BaseWidget? = null

    override fun createPresenter(): WidgetType = inner?.createPresenter() ?: WidgetType.NOT_FOUND
}
