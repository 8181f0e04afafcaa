/*
 * Holds two tests on the timer editor for the first count-down style. The first checks which
 * editor drives it, which tools it offers and that the preview's count text is filled; it then
 * taps the hour unit in the count-down time picker and reads the unit back from the saved timer.
 * The second works through the start label and then the end label: it opens each label's wheel
 * date dialog, sets a date a year back or ahead, confirms, and compares the label with that date
 * formatted as yyyy/MM/dd.
 */
package timeredit

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.ViewType
import app.widget.picker.CountDownTimePicker
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.EditorScreen.edit
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import com.telnerex.magicwidgets.base.ui.WheelDatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** A timer opens in its own editor, drawn with its count, and a unit picked in its count-down time picker is saved; the dates picked there show in its labels. */
@RunWith(RobolectricTestRunner::class)
class DalleLiaEditorTest {

    @Test
    fun itsToolsShowAndAPickedUnitIsSaved() {
        val editor = edit(WidgetType.Timer, WidgetStyle.Timer_COUNT_DOWN_1)
        assertTrue(editor.editManager!!.delegate is DalleLiaEditor)
        assertTrue(editor.settingItems.containsAll(listOf(ViewType.VIEW_TYPE_STYLE, ViewType.VIEW_TYPE_TEXT, ViewType.VIEW_TYPE_COUNT_DOWN_TIME)))
        assertTrue(editor.widget2x2View!!.findViewById<TextView>(R.id.mw_count_time).text.isNotBlank())

        val picker = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_COUNT_DOWN_TIME) as CountDownTimePicker
        picker.findViewById<View>(R.id.time_unit_hour).performClick()
        // idle runs everything the hour tap left queued on the main looper, so the save is
        // finished before the saved timer is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(TimeUnit.HOURS, saved(editor).timeUnit)
    }

    @Test
    fun theDatesPickedInTheCountDownToolShowInItsLabels() {
        val editor = edit(WidgetType.Timer, WidgetStyle.Timer_COUNT_DOWN_1)
        val picker = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_COUNT_DOWN_TIME) as CountDownTimePicker
        val day = SimpleDateFormat("yyyy/MM/dd")
        // the start a year back, the end a year ahead, each picked in the dialog its label opens
        for ((label, years) in listOf(R.id.time_count_start_time to -1, R.id.time_count_end_time to 1)) {
            picker.findViewById<View>(label).performClick()
            val dialog = ShadowDialog.getLatestDialog() as WheelDatePickerDialog
            // getInstance gives the current moment, so for the start the date is the same day and
            // month a year earlier; add moves a 29 February to 28 February when the target year
            // has no leap day.
            val date = Calendar.getInstance().apply { add(Calendar.YEAR, years) }
            dialog.setCalendar(date)
            dialog.confirmButton.performClick()
            assertEquals(day.format(date.time), picker.findViewById<TextView>(label).text.toString())
        }
    }
}
