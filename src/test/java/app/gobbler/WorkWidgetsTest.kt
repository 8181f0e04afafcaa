/*
 * Builds work widgets from the Work template in TemplateRegistry, using a WidgetData with the
 * chosen style and a single black colour background. It renders each widget's 4x2 view and checks
 * its texts and images. The meal test first moves the clock to a known local time. The week tests
 * compare against today's date read with Calendar, so they hold on whatever day they run.
 */
package app.gobbler

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.os.SystemClock
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.TimeZone
import java.util.Calendar

/** The work widgets (meal time, week) built from their widget data render what their time rules say. */
@RunWith(RobolectricTestRunner::class)
class WorkWidgetsTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun widget(style: WidgetStyle): BaseWidget =
        TemplateRegistry.getInstance().find(WidgetType.Work)!!.buildRenderer(WidgetData().apply {
            widgetType = style; contentType = WidgetType.Work; packageName = ""
            bgInfos = listOf(BgInfo.createColorBg(GradientSpec.BLACK))
        })

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * instrumentedPackages makes Robolectric instrument app.gobbler, so the widget's
     * System.currentTimeMillis calls read the clock moved below.
     */
    @Test
    @Config(instrumentedPackages = ["app.gobbler"])
    fun theMealWidgetShowsHungerHalfAnHourBeforeLunch() {
        // The widget reads the time with System.currentTimeMillis, here the host's clock: 11:30 local.
        val day = 86_400_000L
        // 41_400_000 ms is 11.5 hours, that is, 11:30. Subtracting the zone's offset gives that
        // local time in UTC milliseconds of the day: with a +1 h offset the result is 37_800_000.
        // The double modulo keeps it between 0 and one day even when the difference is negative.
        var at = ((41_400_000L - TimeZone.getDefault().getOffset(0L)) % day + day) % day
        // If that time of day is already behind the current clock, the next day's 11:30 is used,
        // so the clock moves forward.
        if (at < SystemClock.uptimeMillis()) at += day
        ShadowSystemClock.advanceBy(Duration.ofMillis(at - SystemClock.uptimeMillis()))

        val meal = widget(WidgetStyle.Gobbler_1) as MealTimeWidget
        meal.lunchTime = "12:00"
        meal.dinnerTime = "18:00"
        val view = meal.createView4x2(context, null)
        // At 11:30, with lunch at 12:00, the first state shows lunch time and the second very
        // hungry.
        assertEquals(context.getString(R.string.mw_widget_lunch_time), text(view, R.id.mw_state_1))
        assertEquals(context.getString(R.string.mw_widget_very_hungry), text(view, R.id.mw_state_2))
        // with dinner at 15:00 no afternoon phase fits between the meals: still hungry before lunch
        meal.dinnerTime = "15:00"
        // A new view is built so the texts are read again after the dinner change.
        assertEquals(context.getString(R.string.mw_widget_very_hungry), text(meal.createView4x2(context, null), R.id.mw_state_2))
    }

    @Test
    fun theWeekWidgetShowsToday() {
        val view = widget(WidgetStyle.WORKERS_1).createView4x2(context, null)
        val today = Calendar.getInstance()
        // Month and day each get two digits, so month 3, day 7 reads "03.07".
        assertEquals("%02d.%02d".format(today[Calendar.MONTH] + 1, today[Calendar.DAY_OF_MONTH]),
            text(view, R.id.mw_week_day_date_text))
    }

    @Test
    fun theWeekWidgetMarksTodayWithItsIcon() {
        val view = widget(WidgetStyle.WORKERS_3).createView4x2(context, null)
        val marks = listOf(R.id.mw_week_day_date_1_img, R.id.mw_week_day_date_2_img, R.id.mw_week_day_date_3_img,
            R.id.mw_week_day_date_4_img, R.id.mw_week_day_date_5_img).map { view.findViewById<View>(it) }
        // the five weekdays' marks are the images the style draws today's icon in (none at the weekend)
        assertTrue(marks.all { it is ImageView })
        // Calendar numbers Sunday 1 and Monday 2, so Monday gives index 0 and Friday 4. Saturday
        // gives 5 and Sunday -1, matching no mark.
        val weekday = Calendar.getInstance()[Calendar.DAY_OF_WEEK] - Calendar.MONDAY
        // Only today's mark has a drawable.
        marks.forEachIndexed { day, mark -> assertEquals(day == weekday, (mark as ImageView).drawable != null) }
        // WORKERS_4 fills today's mark with its palette colour, white, instead
        val filled = widget(WidgetStyle.WORKERS_4).createView4x2(context, null)
        marks.forEachIndexed { day, mark ->
            assertEquals(if (day == weekday) Color.WHITE else null, (filled.findViewById<ImageView>(mark.id).drawable as? ColorDrawable)?.color)
        }
    }
}
