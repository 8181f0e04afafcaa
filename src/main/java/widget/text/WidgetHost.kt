package widget.text

import app.model2.BaseWidget
import app.model2.WidgetType

/**
 * The text widget: one line of the user's text, put into the layout's mw_text through putText
 * (TextEditTool), over the usual backgrounds.
 */
open class WidgetHost : BaseWidget() {
    override fun createPresenter(): WidgetType = WidgetType.Text
}
