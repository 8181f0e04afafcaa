/*
 * Drives the task list with Robolectric on an emptied database. add() opens the TaskConfigDialog
 * under tag "a", fills in the label, reminder and cycle, saves, and removes the dialog so the next
 * add gets a fresh one. rows() lays the list out and returns only its task rows. The tests check
 * the order, completion and deletion through those rows, a reminder through the shadow
 * AlarmManager and NotificationManager, and daily repetition through raw mw_widget_task rows read
 * with SQL.
 */
package com.telnerex.magicwidgets.edit.task

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import android.widget.EditText
import app.model.WidgetRecord3
import app.ui.click.ConfirmDialog
import app.net.LocalServer
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.receivers.MWReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** The task list: tasks added through the sheet, listed newest first, completed, deleted; a reminder fires. */
@RunWith(RobolectricTestRunner::class)
class TaskListActivityTest {

    /**
     * Clears all tables before each test so tasks from another test cannot show up in the rows or
     * in stored().
     */
    @Before
    fun emptyDatabase() {
        DBDataManager.getDatabase(ApplicationProvider.getApplicationContext()).clearAllTables()
    }

    private fun start() = Robolectric.buildActivity(TaskListActivity::class.java).setup().get()

    /**
     * The reminder date and cycle are set on the dialog's fields directly rather than through its
     * pickers; a null remind sets no reminder.
     */
    private fun add(activity: TaskListActivity, label: String, remind: Date? = null, cycle: Int = 0): TaskConfigDialog {
        activity.findViewById<View>(R.id.task_add_btn).performClick()
        val dialog = activity.supportFragmentManager.findFragmentByTag("a") as TaskConfigDialog
        dialog.requireView().findViewById<EditText>(R.id.mw_event_input).setText(label)
        dialog.remindDate = remind
        dialog.cycle = cycle
        dialog.requireView().findViewById<View>(R.id.mw_save_or_edit).performClick()
        // Runs the main-thread work the save posted before the dialog is removed.
        shadowOf(Looper.getMainLooper()).idle()
        // commitNow removes the dialog at once, so the next lookup by tag "a" cannot return this
        // finished dialog.
        activity.supportFragmentManager.beginTransaction().remove(dialog).commitNow()
        Thread.sleep(5) // the next task's save time is later
        return dialog
    }

    /**
     * Measuring and laying out at 1080x1920 makes the RecyclerView create its rows; section title
     * rows are dropped, so only task rows remain.
     */
    private fun rows(list: TaskRecyclerView): List<TaskRecyclerView.TaskHolder> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildViewHolder(list.getChildAt(it)) as? TaskRecyclerView.TaskHolder }
    }

    @Test
    fun tasksAreAddedNewestFirstCompletedAndDeleted() {
        val activity = start()
        val list = activity.getTaskRecyclerView()
        add(activity, "Buy milk")
        add(activity, "Call mum")
        // Newest first: "Call mum", added second, comes before "Buy milk".
        assertEquals(listOf("Call mum", "Buy milk"), rows(list).map { it.textView.text.toString() })

        // Completing moves the task out of the backlog and stores it completed.
        rows(list).first { it.textView.text == "Buy milk" }.taskCheckbox.performClick()
        assertEquals(listOf("Call mum"), rows(list).map { it.textView.text.toString() })
        // The completed record for "Buy milk" is now in the adapter's completeList, with isAllowed
        // true.
        assertTrue((list.adapter as TaskRecyclerView.TaskListAdapter).completeList
            .any { it is WidgetRecord3 && it.label == "Buy milk" && it.isAllowed })

        // Deleting asks first, then removes the row from the database and the list.
        rows(list).single().deleteView.performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).confirmButton.performClick()
        // Deletion reaches the list asynchronously, so the test polls until no task rows remain.
        LocalServer.idleUntil { rows(list).isEmpty() }
        // A newly started list reads from the database, so an empty list here shows the task was
        // removed from storage and not only from the adapter.
        start().let { again ->
            assertEquals(0, rows(again.getTaskRecyclerView()).size)
        }
    }

    @Test
    fun aTaskWithARemindTimeSetsAnAlarmThatPostsItsNotification() {
        // Allows exact alarms, so the reminder can be scheduled as an exact alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val activity = start()
        // The reminder is set one hour ahead, safely in the future.
        val at = Date(System.currentTimeMillis() + 3_600_000)
        add(activity, "Water the plants", at)

        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.scheduledAlarms.single()
        // The alarm fires at the reminder time to the millisecond, and its PendingIntent targets
        // MWReceiver.
        assertEquals(at.time, alarm.triggerAtTime)
        assertEquals(MWReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        // fireAlarm sends the alarm's PendingIntent; the notification is posted asynchronously, so
        // the test polls until it appears.
        alarms.fireAlarm(alarm)
        val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        LocalServer.idleUntil { notifications.allNotifications.isNotEmpty() }
        // The task label becomes the notification's "android.title" extra.
        assertEquals("Water the plants",
            notifications.allNotifications.single().extras.getCharSequence("android.title").toString())
    }

    @Test
    fun completingADailyTaskStoresTomorrowsAndUndoingDropsIt() {
        val activity = start()
        val list = activity.getTaskRecyclerView()
        // A cycle of 1 makes the task repeat daily.
        add(activity, "Stretch", cycle = 1)
        // Returns every stored row in id order as "task completed ahead". The third field is 1
        // when save_date is more than an hour from now, so "Stretch 0 1" is an open copy dated
        // ahead, meaning tomorrow.
        fun stored(): List<String> = DBDataManager.getDatabase(activity).openHelper.readableDatabase
            .query("select task, completed, save_date > ${System.currentTimeMillis() + 3_600_000} from mw_widget_task order by id").use { c ->
                generateSequence { if (c.moveToNext()) "${c.getString(0)} ${c.getInt(1)} ${c.getInt(2)}" else null }.toList()
            }

        // The only task row is "Stretch"; ticking it completes it.
        rows(list).single().taskCheckbox.performClick()
        // Done today, and the next one stored for tomorrow (not listed today).
        assertEquals(listOf("Stretch 1 0", "Stretch 0 1"), stored())
        assertEquals(0, rows(list).size)

        // Undone from the completed section: tomorrow's is dropped and the task is open again.
        val titles = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<TaskRecyclerView.TitleHolder>()
        // The last title row heads the completed section; clicking it shows the completed task,
        // which becomes the only task row to untick.
        titles.last().itemView.performClick()
        rows(list).single().taskCheckbox.performClick()
        // Unticking deletes the copy stored for tomorrow and leaves the original open and dated
        // today.
        assertEquals(listOf("Stretch 0 0"), stored())
        assertEquals(listOf("Stretch"), rows(list).map { it.textView.text.toString() })
    }
}
