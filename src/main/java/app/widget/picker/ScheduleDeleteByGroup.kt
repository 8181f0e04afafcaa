/*
 * An abstract base row that inflates the schedule row layout, keeps its title and value TextViews,
 * and exposes their text as String properties. It registers itself as the value text's click
 * listener but leaves onClick unimplemented, so each concrete subclass supplies the tap action.
 */
package app.widget.picker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnerex.magicwidgets.R

/**
 * Base of the editor rows that show a title and a value text; a tap on the value goes to onClick.
 * It uses the same row layout as ScheduleItemView.
 */
abstract class ScheduleDeleteByGroup(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), EditorPickerView, View.OnClickListener {

    private val titleView: TextView
    private val textView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.mw_schedule_picker_view, this)
        titleView = findViewById(R.id.title)
        textView = findViewById(R.id.mw_edit_schedule)
        textView.setOnClickListener(this)
    }

    /**
     * Reading returns the view's current text, so edits made directly in the view show up on the
     * next read; writing replaces it.
     */
    var titleContent: String
        get() = titleView.text.toString()
        set(value) {
            titleView.text = value
        }

    var textContent: String
        get() = textView.text.toString()
        set(value) {
            textView.text = value
        }

    override fun getView(): View = this

    override fun destroy() {
    }
}
