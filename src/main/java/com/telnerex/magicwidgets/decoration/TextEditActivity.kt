/*
 * Lets the user edit one text string, seeded from the extra_text_content intent extra, with a
 * preview view and a clear button. Once the edit box's posted task runs, a keyboard height
 * detector moves the finish button up by the keyboard height. Pressing finish first detaches that
 * detector. It then returns the text both as the activity result under result_text_content and
 * through the static textSavedListener, and closes the activity.
 */
package com.telnerex.magicwidgets.decoration

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import analytics2.KeyboardHeightDetector
import androidx.constraintlayout.widget.ConstraintLayout
import app.editor.StringCallback
import app.editor.TextEditWatcher
import base.activity.BaseActivity
import com.telnerex.magicwidgets.R

class TextEditActivity : BaseActivity() {
    private var initialText: String = ""
    private var editText: EditText? = null
    @JvmField var previewText: TextView? = null
    private var finishButton: Button? = null
    private var clearButton: ImageView? = null
    
    private var keyboardHelper: KeyboardHeightDetector? = null

    fun handleClick(btn: View) {
        if (btn == finishButton) {
            // The helper is null if finish is pressed before the posted setup has run, and then
            // there is nothing to detach.
            keyboardHelper?.also { 
                it.callback = null
                it.view.viewTreeObserver.removeOnGlobalLayoutListener(it.layoutListener)
            }
            val intent = Intent()
            // A missing edit box or text gives an empty result.
            val result = editText?.text?.toString() ?: ""
            intent.putExtra("result_text_content", result)
            setResult(RESULT_OK, intent)
            textSavedListener?.onResult(result)
            finish()
        } else if (btn == clearButton) {
            editText?.setText("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_layer_text_edit)
        intent.getStringExtra("extra_text_content").also {
            initialText = it ?: ""
        }
        editText = findViewById(R.id.mw_input_edit_text)
        previewText = findViewById(R.id.mw_input_text_preview)
        finishButton = findViewById(R.id.mw_finish_btn)
        clearButton = findViewById(R.id.mw_clear_input_text_btn)
        finishButton?.setOnClickListener(::handleClick)
        clearButton?.setOnClickListener(::handleClick)
        editText?.addTextChangedListener(TextEditWatcher(this))
        
        editText?.post(Runnable {
            // When the button's params are not ConstraintLayout ones, lp is null and the margin
            // updates do nothing.
            val lp = finishButton?.layoutParams as? ConstraintLayout.LayoutParams
            fun measureKeyboardHeight(newStatus: Boolean, result: Int) {
                // The margin equals the keyboard height only when the keyboard is shown with a
                // positive height: shown with 700 gives 700, while hidden, or shown with 0, gives
                // 0.
                lp?.bottomMargin = if (newStatus) {
                    if (result > 0) {
                        result
                    } else {
                        0
                    }
                } else {
                    0
                }
            }

            val helper = KeyboardHeightDetector(this)
            keyboardHelper = helper
            helper.callback = object : KeyboardHeightDetector.KeyboardCallback { override fun onKeyboardChanged(shown: Boolean, height: Int) = measureKeyboardHeight(shown, height) }
            helper.register()
        })
        
        editText?.apply { 
            // The watcher was added before this, so it also receives the initial text; the
            // selection then places the cursor at the end.
            setText(initialText)
            setSelection(text.length)
        }
        
    }

    companion object {
        /**
         * Static, so it outlives any one activity; when it is null, finishing only sets the
         * activity result.
         */
        @JvmField
        var textSavedListener: StringCallback? = null
    }
}
