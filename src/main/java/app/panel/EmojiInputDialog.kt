/*
 * Shows a full-width dialog at the bottom of the screen with one text field and copies every edit
 * into the content of the PanelInfo reached through the listener. Focus is requested only after
 * show, and dismiss unhooks the keyboard height detector.
 */
package app.panel

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import analytics2.KeyboardHeightDetector
import com.applovin.impl.adview.t_2
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.module.panel.PanelInfo

class EmojiInputDialog(context: Context) : Dialog(context, R.style.MWTheme_CustomDialog) {

    val rootView: View
    val inputField: EditText

    var layoutWatcher: KeyboardHeightDetector? = null
    var listener: InputListener? = null

    /**
     * Clearing both the callback and the global layout listener stops the detector from reacting
     * to layouts after the dialog is gone; with no detector set nothing happens.
     */
    override fun dismiss() {
        super.dismiss()
        layoutWatcher?.let {
            it.callback = null
            it.rootView.viewTreeObserver.removeOnGlobalLayoutListener(it.layoutListener)
        }
    }

    override fun show() {
        super.show()
        // Posting waits until the field is attached to the shown window, so the focus request
        // takes effect.
        inputField.post { inputField.requestFocus() }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * 输入监听器
     */
    interface InputListener

    init {
        setContentView(R.layout.mw_emoji_input_layout)
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.decorView.setPadding(0, 0, 0, 10)
        window!!.attributes = params

        rootView = findViewById(R.id.emoji_input_layout)
        inputField = findViewById(R.id.emoji_input)
        inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Runs on each change, so the panel content tracks the field; with no listener the
            // text stays only in the field.
            override fun afterTextChanged(editable: Editable) {
                listener?.apply {
                    val appInfo = (this as t_2).target as PanelInfo
                    appInfo.content = editable.toString()
                }
            }
        })
        setCanceledOnTouchOutside(true)
    }
}
