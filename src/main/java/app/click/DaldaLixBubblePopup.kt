/*
 * Shows a wrap-sized bubble popup with a message text and a triangle view, which closes on touches
 * outside it. Each of the two drop-down overloads posts a follow-up runnable 5000 ms after
 * showing.
 */
package app.click

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.l1_2
import androidx.appcompat.widget.m1_2
import com.telnerex.magicwidgets.R

class DaldaLixBubblePopup(context: Context) : PopupWindow(context) {

    val triangle: View
    val messageText: TextView

    init {
        // -2 is WRAP_CONTENT, so the popup sizes itself to the inflated bubble layout.
        setHeight(-2)
        setWidth(-2)
        isOutsideTouchable = true
        isFocusable = true
        // A transparent background lets the bubble layout's own shape show through.
        setBackgroundDrawable(ColorDrawable(0))
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.mw_magic_coins_bubble_view, null, false)
        val messageText2 = rootView.findViewById<View>(R.id.bubble_text)
        messageText = messageText2 as TextView
        val triangle2 = rootView.findViewById<View>(R.id.bubble_triangle)
        triangle = triangle2
        contentView = rootView
    }

    override fun showAsDropDown(parent: View, xoff: Int, yoff: Int) {
        super.showAsDropDown(parent, xoff, yoff)
        // Handler() binds to the calling thread's looper, so this must be called on a thread with
        // a looper. The runnable is never removed, so it still runs 5000 ms later if the popup was
        // closed sooner.
        Handler().postDelayed(l1_2(this, 21), 5000L)
    }

    override fun showAsDropDown(parent: View, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(parent, xoff, yoff, gravity)
        Handler().postDelayed(m1_2(this, 16), 5000L)
    }
}
