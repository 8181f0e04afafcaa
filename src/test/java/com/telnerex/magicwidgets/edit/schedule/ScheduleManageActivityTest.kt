/*
 * Tests the schedule list screen, its editor dialog and the schedule widget, with all tables
 * emptied before each test. Each test builds ScheduleManageActivity and waits with
 * LocalServer.idleUntil for the list to settle at six items. It then drives ScheduleEditDialog,
 * found by its fragment tag "a", through its views or fields. Last, it checks the adapter's items,
 * the rows read through ScheduleDao, or a 4x2 widget view built fresh from the registry, so the
 * view reflects what was stored.
 */
package com.telnerex.magicwidgets.edit.schedule

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.cache.ScheduleDao
import app.model.WidgetRecord2
import app.model.WidgetData
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.LocalServer
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import app.ui.click.ConfirmDialog
import java.util.Calendar
import java.util.Date
import gradient.PaletteRegistry

/** The schedule list: a schedule added through the editor is listed and shown in the schedule widget. */
@RunWith(RobolectricTestRunner::class)
class ScheduleManageActivityTest {

    @Before
    fun emptyDatabase() {
        // No schedule is stored at the start, so the list begins with the six items that offer
        // days to add to.
        DBDataManager.getDatabase(ApplicationProvider.getApplicationContext()).clearAllTables()
    }

    /**
     * Reads the event text of one item slot, such as item_first, of a widget view.
     */
    private fun eventOf(view: View, item: Int) =
        view.findViewById<View>(item).findViewById<TextView>(R.id.mw_event).text.toString()

    // The schedule kind's widget, built from its widget data as the program builds each kind's widget.
    private fun widget() = TemplateRegistry.getInstance().find(WidgetType.SCHEDULE)!!.buildRenderer(WidgetData().apply {
        // No schedule is handed to the renderer. The checks below rely on the view showing what is
        // stored.
        widgetType = WidgetStyle.Schedule_First; contentType = WidgetType.SCHEDULE
    })

    @Test
    fun aScheduleAddedIsListedAndShownInItsWidget() {
        val activity = Robolectric.buildActivity(ScheduleManageActivity::class.java).setup().get()
        // With no schedules the list offers today and the next two days to add to.
        LocalServer.idleUntil { activity.adapter!!.itemCount == 6 }

        // The add button opens an empty editor under the tag "a".
        activity.findViewById<View>(R.id.mw_add_schedule).performClick()
        val dialog = activity.supportFragmentManager.findFragmentByTag("a") as ScheduleEditDialog
        dialog.eventInput!!.setText("Dentist")
        dialog.requireView().findViewById<View>(R.id.mw_save_or_edit).performClick()
        // Items can be null and rows can lack a schedule, hence the safe calls. The wait ends once
        // a stored "Dentist" shows up in the list.
        LocalServer.idleUntil { activity.adapter!!.items.any { it?.schedule?.event == "Dentist" } }

        val view = widget().createView4x2(activity, null)
        assertEquals("Dentist", eventOf(view, R.id.item_first))
        // With a single schedule, the second slot of the widget is hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.item_second).visibility)

        // Tapped in the list, it opens in the editor, whose delete (after the confirmation) removes it.
        val list = activity.recyclerView!!
        // Holders exist only after measure and layout, so the one row that holds a schedule can be
        // found and tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<ScheduleManageActivity.ScheduleAdapter.ScheduleViewHolder>().single().cardView.performClick()
        // The editor opened by the tap is the ScheduleEditDialog added last.
        val editor = activity.supportFragmentManager.fragments.last { it is ScheduleEditDialog } as ScheduleEditDialog
        assertEquals("Dentist", editor.eventInput!!.text.toString())
        // Delete first asks for confirmation, and only the confirm button of that dialog removes
        // the schedule.
        editor.requireView().findViewById<View>(R.id.mw_delete).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).confirmButton.performClick()
        LocalServer.idleUntil { activity.adapter!!.items.none { it?.schedule != null } }
        val empty = widget().createView4x2(activity, null)
        // With nothing stored, the first slot shows its no-event view and the count is hidden.
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.item_first).findViewById<View>(R.id.mw_no_event).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.mw_schedule_count).visibility)
    }

    @Test
    fun aScheduleOpenInTheEditorIsStillEditedAfterARotation() {
        // The controller is kept so the activity can be recreated with the dialog open.
        val controller = Robolectric.buildActivity(ScheduleManageActivity::class.java).setup()
        LocalServer.idleUntil { controller.get().adapter!!.itemCount == 6 }
        val schedule = WidgetRecord2().apply {
            event = "Dentist"; startTime = Date(); endTime = Date(); day = Date()
            cycle = WidgetRecord2.RepeatType.ONCE; color = PaletteRegistry.getInstance().presets[0]
        }
        ScheduleEditDialog.ScheduleDialogLauncher.show(controller.get(), schedule, controller.get())
        // After the rebuild, the dialog is looked up by its tag on the new activity.
        controller.recreate()
        val editor = controller.get().supportFragmentManager.findFragmentByTag("a") as ScheduleEditDialog
        assertEquals("Dentist", editor.schedule?.event)
        // The delete button is visible, which shows the dialog is still editing a stored schedule
        // rather than a new one.
        assertEquals(View.VISIBLE, editor.requireView().findViewById<View>(R.id.mw_delete).visibility)
    }

    @Test
    fun aMonthlyScheduleOnThe31stFallsOnEachMonthsLastDayAfterAShortMonth() {
        val activity = Robolectric.buildActivity(ScheduleManageActivity::class.java).setup().get()
        LocalServer.idleUntil { activity.adapter!!.itemCount == 6 }
        activity.findViewById<View>(R.id.mw_add_schedule).performClick()
        val dialog = activity.supportFragmentManager.findFragmentByTag("a") as ScheduleEditDialog
        dialog.eventInput!!.setText("Rent")
        // Jan 31 of next year, 9:00 to 10:00, every month: a copy for each month to December.
        val year = Calendar.getInstance()[Calendar.YEAR] + 1
        val start = Calendar.getInstance().apply { set(year, Calendar.JANUARY, 31, 9, 0, 0) }
        // The dates and repeat type are set straight on the dialog's fields instead of through its
        // pickers.
        dialog.startDate = start.time
        dialog.endDate = Date(start.timeInMillis + DateUtils.HOUR_IN_MILLIS)
        dialog.repeatType = WidgetRecord2.RepeatType.MONTHLY
        dialog.requireView().findViewById<View>(R.id.mw_save_or_edit).performClick()

        val dao = DBDataManager.getDatabase(activity).getScheduleDao() as ScheduleDao
        // A page size of 20 is above the 12 expected rows, and a start of 0 leaves no stored row
        // out.
        LocalServer.idleUntil { dao.getUpcomingSchedules(20, 0).size == 12 }
        val days = dao.getUpcomingSchedules(20, 0).map { Calendar.getInstance().apply { time = it.startTime }[Calendar.DAY_OF_MONTH] }
        // The expected day for each month index 0 to 11 of that year is its actual last day. For a
        // non-leap year this gives 31, 28, 31, 30 and so on, which the copies' days must match in
        // order.
        val lastDays = (0..11).map { Calendar.getInstance().apply { set(year, it, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH) }
        assertEquals(lastDays, days)
    }
}
