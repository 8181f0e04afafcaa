/*
 * Shows a titled radio group for the editor. init inflates the layout and looks up the title and
 * the RadioGroup, and setTitle fills the title from a string resource. The listener and the text
 * settings (resource list, size, colour, button drawable, first selected index) are held in public
 * fields for callers to read. destroy releases nothing, and getView returns the panel itself.
 */
package app.widget.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnerex.magicwidgets.R

class RadioGroupView(context: Context) : ConstraintLayout(context, null, 0), EditorPickerView {
    interface OnRadioCheckedListener {
        /**
         * @param index  选中item的下标
         * @param value  选中的值或资源
         */
        fun onRadioChecked(index: Int, value: String)
    }

    /** The listener of a radio group (OnRadioCheckedListener). */
    interface RadioCheckedListener : OnRadioCheckedListener

    private var radioListener: OnRadioCheckedListener? = null
    private val titleView: TextView
    val radioGroup: RadioGroup

    /**
     * textResList stays null until it is set. The numeric settings default to 0, so selectedIndex
     * starts at the first item.
     */
    var textResList: List<Int>? = null
    var textSize = 0f
    var textColor = 0
    var buttonDrawable = 0
    var textSelected = 0

    /** The index of the text selected first (textSelected). */
    val selectedIndex get() = textSelected

    /** The listener told when a radio button is checked. */
    val onRadioCheckedListener get() = radioListener

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.mw_text_radio_picker_view, this)
        titleView = findViewById<View>(R.id.radio_title) as TextView
        radioGroup = findViewById<View>(R.id.radio_group) as RadioGroup
    }

    fun setOnRadioCheckedListener(listener: OnRadioCheckedListener) {
        this.radioListener = listener
    }

    fun setTitle(resId: Int) {
        val title = getContext().getString(resId)
        titleView.text = title
    }

    override fun destroy() {
    }

    override fun getView(): View = this
}
