/*
 * Shows a themed dialog with a text label, a code-built preview image and a confirm button whose
 * listener is attached in init. The lazy view lookups are deferred, so they run only after init
 * has set the content view. Callers fill the dialog through setConsumeName, setPreviewLayoutParams
 * and imageView, then call show.
 */
package app.click

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.jigsaw.LazyFactory
import com.applovin.impl.mediation.debugger.ui.testmode.d_2
import com.telnerex.magicwidgets.R

class ConsumeRecordDialog(context: Context) :
    Dialog(context, R.style.MWTheme_CustomDialog) {

    val nameText = LazyFactory.createLazy { findViewById<TextView>(R.id.consume_name) }
    val previewImage =
        LazyFactory.createLazy {
            // Built in code, not taken from the layout; adjustViewBounds with FIT_CENTER keeps the
            // image's aspect ratio inside the full-width default.
            ImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }

    val groupContainer =
        LazyFactory.createLazy { findViewById<ViewGroup>(R.id.consume_content) }

    init {
        setContentView(R.layout.mw_consume_record_dialog)
        findViewById<TextView>(R.id.confirm_btn).setOnClickListener(d_2(this, 7))
    }

    fun setConsumeName(res: Int) {
        // The two strings are joined with no separator between them.
        val str = context.getString(R.string.mw_coins_consume) + context.getString(res)
        nameText.value.setText(str)
    }

    fun setPreviewLayoutParams(params: ViewGroup.LayoutParams?) {
        previewImage.value.setLayoutParams(params)
        // Any width other than MATCH_PARENT, including a fixed pixel size, also makes the content
        // container wrap its content.
        if (previewImage.value.layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            groupContainer.value.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun show() {
        val activity = context
        // When the context is an Activity that is finishing or destroyed, nothing is shown.
        if (activity is Activity && (activity.isFinishing || activity.isDestroyed)) {
            return
        }
        // A BadTokenException from an invalid window token is caught and ignored, so the dialog
        // quietly does not appear.
        try {
            super.show()
        } catch (e: WindowManager.BadTokenException) {
        }
    }

    fun imageView(): ImageView = previewImage.value
}
