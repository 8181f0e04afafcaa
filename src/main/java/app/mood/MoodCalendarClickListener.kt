/*
 * When invoked as a click handler, starts the mood calendar activity from the tool view's context,
 * with new-task and clear-top flags so any context can launch it.
 */
package app.mood

import android.content.Intent
import android.view.View
import app.widget.picker.ScheduleItemView
import com.telnerex.magicwidgets.edit.mood.MoodCalendarActivity

class MoodCalendarClickListener(private val toolView: ScheduleItemView) : Function1<View?, Unit?> {
    override fun invoke(view: View?) {
        val context = toolView.context
        val intent = Intent(context, MoodCalendarActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
