/*
 * A base text widget that reports the Text type and also applies the date and week typeface to the
 * mw_text view.
 */
package widget.text

import android.graphics.Typeface
import app.model2.BaseWidget
import app.model2.WidgetType
import com.telnerex.magicwidgets.R

/**
 * The text widget: one line of the user's text, put into the layout's mw_text through putText
 * (TextEditTool), over the usual backgrounds.
 */
open class WidgetHost : BaseWidget() {
    override fun createPresenter(): WidgetType = WidgetType.Text

    override fun setDateWeekTypeface(typeface: Typeface?) {
        // The base class applies the typeface first, and the text view then gets the same one.
        super.setDateWeekTypeface(typeface)
        putTypeface(typeface, R.id.mw_text)
    }
}
