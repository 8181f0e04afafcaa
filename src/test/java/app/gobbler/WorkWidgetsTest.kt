package app.gobbler

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model2.BaseWidget
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import gradient.GradientSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The work widgets (meal time, week, shift) built from their widget data render what their time rules say. */
@RunWith(RobolectricTestRunner::class)
class WorkWidgetsTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun widget(style: WidgetStyle): BaseWidget =
        TemplateRegistry.getInstance().find(WidgetType.Work)!!.buildRenderer(WidgetData().apply {
            widgetType = style; contentType = WidgetType.Work; packageName = ""
            bgInfos = listOf(BgInfo.createColorBg(GradientSpec.BLACK))
        })

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun theMealWidgetShowsHungerBeforeLunch() {
        val meal = widget(WidgetStyle.Gobbler_1) as MealTimeWidget
        // Lunch in half an hour: the hungry state, with the time it is at.
        val lunch = SimpleDateFormat("HH:mm").format(Date(System.currentTimeMillis() + 30 * 60_000L))
        meal.lunchTime = lunch
        meal.dinnerTime = lunch
        val view = meal.createView4x2(context, null)
        assertEquals(FeedingState.Hungry, MealTimeWidget.resolveState(lunch, lunch).first)
        assertEquals(context.getString(R.string.mw_widget_very_hungry), text(view, R.id.mw_state_2))
    }

    @Test
    fun theShiftWidgetShowsTheStateOfNow() {
        val view = widget(WidgetStyle.GetOffWork_1).createView4x4(context, null)
        val expected = when (ShiftScheduler.stateAt(System.currentTimeMillis())) {
            WorkState.Strive -> R.string.mw_widget_work_hard
            WorkState.Waiting -> R.string.mw_widget_waiting_off
            WorkState.GetOff -> R.string.mw_widget_can_off_work
            WorkState.Rest -> R.string.mw_widget_sleep
            else -> R.string.mw_widget_off_weekended
        }
        assertEquals(true, text(view, R.id.mw_state_1).startsWith(context.getString(expected)))
    }

    @Test
    fun theWeekWidgetShowsThisWeeksDays() {
        val view = widget(WidgetStyle.WORKERS_1).createView4x2(context, null)
        val day = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.mw_weekend_group).visibility)
        } else {
            val monday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - day) }
            assertEquals("%02d".format(monday[Calendar.DAY_OF_MONTH]), text(view, R.id.mw_week_day_date_1))
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.mw_within_the_week_group).visibility)
        }
    }
}
