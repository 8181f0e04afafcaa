/*
 * Renders the task widget's 4x2 view from a Task WidgetData through TemplateRegistry and reads
 * back the visible check boxes, which are its task rows. The database is cleared before each test,
 * so only the tasks inserted there count. With two open tasks and one done today, the rows show
 * the open ones newest first, then the done one checked, and the count label is gone. With no
 * tasks, a single row says there is no backlog.
 */
package app.task.widget

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model.WidgetRecord3
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The task widget built from its widget data shows the open tasks, newest first, and then today's done ones. */
@RunWith(RobolectricTestRunner::class)
class TaskWidgetViewTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun emptyDatabase() = DBDataManager.getDatabase(context).clearAllTables()

    /**
     * Walks the view tree depth first and skips any hidden group with all its children, so only
     * check boxes a user would see come back, in layout order.
     */
    private fun checkBoxes(view: View): List<CheckBox> = when (view) {
        is CheckBox -> if (view.visibility == View.VISIBLE) listOf(view) else emptyList()
        is ViewGroup -> if (view.visibility != View.VISIBLE) emptyList() else (0 until view.childCount).flatMap { checkBoxes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * finishDate carries the time the expected order follows; a done task gets isAllowed true and
     * lastSyncDate now, while an open one keeps lastSyncDate at the epoch.
     */
    private fun task(label: String, saved: Long, done: Boolean = false) = WidgetRecord3().apply {
        this.label = label; finishDate = Date(saved); beginDate = Date(0); createdDate = Date()
        isAllowed = done; lastSyncDate = if (done) Date() else Date(0)
    }

    private fun widget() = TemplateRegistry.getInstance().find(WidgetType.Task)!!.buildRenderer(WidgetData().apply {
        widgetType = WidgetStyle.Task_One; contentType = WidgetType.Task
    })

    @Test
    fun openTasksNewestFirstThenTodaysDoneOnes() {
        val now = System.currentTimeMillis()
        DBDataManager.getDatabase(context).taskDao.insertTasks(
            task("older", now - 60_000), task("newer", now - 1_000), task("done", now - 120_000, done = true))
        val view = widget().createView4x2(context, null)
        val shown = checkBoxes(view)
        assertEquals(listOf("newer", "older", "done"), shown.map { it.text.toString() })
        assertEquals(listOf(false, false, true), shown.map { it.isChecked })
        assertEquals(View.GONE, view.findViewById<TextView>(R.id.mw_task_count).visibility)
    }

    @Test
    fun withNoTaskTheWidgetSaysSo() {
        val shown = checkBoxes(widget().createView4x2(context, null))
        assertEquals(listOf(context.getString(R.string.mw_no_backlog)), shown.map { it.text.toString() })
    }
}
