/*
 * Frames a bottom-sheet dialog with a title, a cancel button and a confirm button around a content
 * area that subclasses fill. The constructor inflates the frame and calls createContent before
 * setContentView. It then makes the sheet not hideable and calls onSetupComplete. Both hooks run
 * inside this base constructor, so subclass properties are still uninitialized when they run.
 * Confirm dismisses and then calls onContentReady, while cancel uses cancel() and skips
 * onContentReady.
 */
package app.widget.picker

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telnerex.magicwidgets.R

abstract class SheetDialogBase(private val context: Context) : BottomSheetDialog(context, R.style.BottomSheetDialog) {
    private var titleView: TextView? = null
    private var sheetView: View? = null
    /**
     * Applied again on every show, so the sheet cannot be swiped away.
     */
    private var hideable: Boolean = false

    companion object {
        internal const val DEFAULT_FLAG: Int = 0
    }

    init {
        val contentView = layoutInflater.inflate(R.layout.mw_drink_config_layout, null)
        val cancel = contentView.findViewById<ImageView>(R.id.mw_cancel_btn)
        val confirm = contentView.findViewById<ImageView>(R.id.mw_confirm_btn)
        titleView = contentView.findViewById(R.id.mw_config_title)

        cancel?.setOnClickListener {
            // cancel() rather than dismiss(), so cancel listeners also fire.
            this.cancel()
        }

        confirm?.setOnClickListener {
            this.dismiss()
            onContentReady()
        }

        // createContent returns a View that is not used here; the subclass is expected to attach
        // it to the given container.
        this.createContent(this.layoutInflater, contentView.findViewById(R.id.mw_config_content))
        this.setContentView(contentView)

        // The parent only exists after setContentView, so this line must stay after it.
        sheetView = contentView.parent as View
        dismissWithAnimation = true
        hideable = false
        val behaviour = BottomSheetBehavior.from(sheetView!!)
        behaviour.isHideable = hideable
        onSetupComplete()
    }

    abstract fun onContentReady()

    fun hideKeyboard() {
        val inputMethodManager = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Nothing happens unless an input method is active and the focused view is attached to a
        // window.
        if (inputMethodManager.isActive) {
            val view = this.currentFocus
            if (view?.windowToken != null) {
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 2)
            }
        }
    }

    fun setTitleText(text: String?) {
        titleView?.let {
            // Null or empty text hides the title instead of showing a blank line.
            if (TextUtils.isEmpty(text)) {
                it.visibility = View.GONE
            } else {
                it.text = text
                it.visibility = View.VISIBLE
            }
        }
    }

    abstract fun createContent(
        layoutInflater: LayoutInflater,
        contentFl: ConstraintLayout
    ): View

    open fun onSetupComplete() {

    }

    override fun show() {
        // Re-applies hideable to the behaviour before every show.
        sheetView?.let {
            BottomSheetBehavior.from(it).apply {
                this.isHideable = hideable
            }
        }
        super.show()
    }

}
