/*
 * Clock module with no remote-view binding. Only the in-app view's text sizing is adjusted.
 */
package suit4

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

/**
 * The clock module of fixed suit 4: a TextClock, which keeps its own time on the home screen.
 */
class ClockMelneTix : MelneTix(R.layout.widget_suit_4_module_clock_15_15, "suit_4_clock_15_15") {

    /**
     * Left empty, because nothing is bound on the home screen and the clock in the layout runs on
     * its own.
     */
    override fun bindRemoteViews(mContext: Context, viewsSuit: RemoteViews) {
    }

    override fun bindView(view: View) {
        // applyTextSizeWorkaround runs only when the layout has mw_time.
        view.findViewById<TextView?>(R.id.mw_time)?.let { applyTextSizeWorkaround(it) }
    }
}
