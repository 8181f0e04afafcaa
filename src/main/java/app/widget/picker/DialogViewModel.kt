/*
 * Builds a dialog from the pay layout and wires its close button in init. Each show logs an event
 * whose key is show_reward_video_dialog and whose value is the fixed source name widget_edit.
 * adFactory builds its value only when it is first read, from this dialog and its context.
 */
package app.widget.picker

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import analytics.SerialHelper
import app.base.WidgetApplication
import app.ui.click.BaseDialog
import com.telnerex.magicwidgets.R

class DialogViewModel(context: Context) : BaseDialog(context) {

    private val sourceName = "widget_edit"

    /** Where the dialog was opened (the ad and pay pages log it), and the paid parts it unlocks. */
    val source: String get() = sourceName
    var category: String? = null
    private val emptyValue: String = ""

    /**
     * lazy(initializer) calls the factory once, on the first read of value, and keeps the result.
     */
    val adFactory: Lazy<Any> = lazy(IncentiveAdFactory(this, context))

    init {
        val view = View.inflate(context, R.layout.mw_pay_dialog_layout, null)
        val imageView = view.findViewById<View>(R.id.material_image)as ImageView
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.d_2(this, 23))
        setDialogView(view)
    }

    override fun show() {
        super.show()
        val bundle = Bundle()
        bundle.putString("show_reward_video_dialog",sourceName)
        val application = WidgetApplication.instance
        SerialHelper.logEvent(bundle)
    }
}
