/*
 * Inflates its layout once in init, keeps the four views found there and wires both buttons:
 * cancel always dismisses, while confirm asks confirmCallback first.
 */
package dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import app.ui.click.BaseDialog
import com.telnerex.magicwidgets.R

/**
 * A dialog with a title, one line of text to edit and two buttons. Confirm hands (dialog, text)
 * to confirmCallback; the dialog stays open only when the callback returns true, as
 * ConfirmDialog does.
 */
class ClickDialog(context: Context) : BaseDialog(context) {

    /**
     * These are nullable because findViewById gives null when the layout lacks the id, so every
     * use goes through a safe call.
     */
    val titleView: TextView?
    val inputView: EditText?
    val cancelButton: TextView?
    val confirmButton: TextView?

    var confirmCallback: ((Any?, Any?) -> Any)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.mw_layout_click_dialog, null)
        setContentLayout(view)
        titleView = view.findViewById(R.id.confirm_title)
        inputView = view.findViewById(R.id.mw_input)
        cancelButton = view.findViewById(R.id.btn_cancel)
        confirmButton = view.findViewById(R.id.btn_confirm)
        cancelButton?.setOnClickListener { dismiss() }
        confirmButton?.setOnClickListener {
            // The text passed on is never null: a missing input view gives an empty string. With
            // no callback set the result is null, which dismisses the dialog.
            val keep = confirmCallback?.invoke(this, inputView?.text?.toString().orEmpty())
            if (keep != true) {
                dismiss()
            }
        }
    }

    /**
     * Overridden so the title goes to the layout's own title view.
     */
    override fun setTitle(title: CharSequence?) {
        titleView?.text = title
    }
}
