/*
 * A titled row whose value text carries an optional left icon and an optional down arrow on the
 * right; a tap on the value text goes to a jump listener. Both drawable setters share
 * leftDrawableResId and arrowVisible, so each call redraws from the latest state of both. bindJump
 * sets title, text, icon and listener in one call.
 */
package app.widget.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnerex.magicwidgets.R

class ScheduleItemView(context: Context) : ConstraintLayout(context, null, -1), EditorPickerView {

    private val titleView :TextView
    private val editView :TextView

    /**
     * 0 passed to setCompoundDrawablesWithIntrinsicBounds means no drawable on that side.
     */
    private var leftDrawableResId = 0
    private var arrowVisible = false

    init {
        LayoutInflater.from(context).inflate(R.layout.mw_schedule_picker_view, this)
        titleView = findViewById(R.id.title)
        editView = findViewById(R.id.mw_edit_schedule)
    }

    fun setDrawableArrowVisible(visible: Boolean) {
        // Stored so that a later setDrawableResId knows whether to keep the arrow.
        this.arrowVisible = visible
        editView.apply {
            if (visible){
                setCompoundDrawablesWithIntrinsicBounds(
                    leftDrawableResId,
                    0,
                    R.drawable.mw_towards_down_arrow,
                    0
                )
            } else {
                setCompoundDrawablesWithIntrinsicBounds(
                    leftDrawableResId,
                    0,
                    0,
                    0
                )
            }
        }
    }

    fun setDrawableResId(resId: Int) {
        // -1 means no icon was given; the current icon and state stay as they are.
        if (resId == -1) return
        this.leftDrawableResId = resId
        editView.apply {
            if (arrowVisible){
                setCompoundDrawablesWithIntrinsicBounds(
                    resId,
                    0,
                    R.drawable.mw_towards_down_arrow,
                    0
                )
            } else {
                // Without the arrow, the icon is drawn at fixed 54 by 54 pixel bounds instead of
                // its intrinsic size, and any right-hand drawable is cleared.
                val drawable = this@ScheduleItemView.context.getDrawable(leftDrawableResId)
                drawable?.let {
                    it.setBounds(0,0,54,54)
                    setCompoundDrawables(it, null, null, null)
                }
            }
        }
    }

    fun setText(text: String?) {
        editView.text = text
    }

    fun setTitle(text: String?) {
        titleView.text = text
    }

    fun setText(resId: Int) {
        // -1 leaves the current text unchanged, as in setTitle below.
        if (resId == -1) return
        val text = context.getString(resId)
        editView.text = text
    }

    fun setTitle(resId: Int) {
        if (resId == -1) return
        val text = context.getString(resId)
        titleView.text = text
    }

    override fun getView(): View {
        return this
    }

    override fun destroy() {
    }

    /** A tool row that opens a page: its title, value text and icon, and the value text's tap. */
    fun bindJump(titleResId: Int, textResId: Int, drawableResId: Int, listener: OnClickListener?) {
        // Each setter skips a -1 resource, so a caller can pass -1 to leave that part as it is.
        setTitle(titleResId)
        setText(textResId)
        setDrawableResId(drawableResId)
        setOnJumpListener(listener)
    }

    fun setOnJumpListener(listener: OnClickListener?) {
        // Passing null removes the current tap listener.
        editView.setOnClickListener(listener)
    }

}
