/*
 * Runs the coins page under Robolectric with an ad platform rule and checks its task rows: the
 * reward video task, the first-day sign-in, and a daily word widget save reported from outside the
 * page. The state lives in static singletons, the prefs instance and the manager's task map, so
 * tearDown resets them after each test. Rows are found by task type in the adapter and scrolled
 * into view so that their holder is bound; they are then read through the holder's state view.
 * Steps that finish asynchronously are awaited with LocalServer.idleUntil.
 */
package com.telnerex.magicwidgets.coins.ui

import ads.adapter.AdPlatformRule
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.daldalix.DaldaLixManager
import app.daldalix.DaldaLixPrefs
import app.daldalix.DaldaLixTask
import app.daldalix.TaskStatus
import app.model.WidgetAction
import app.model.WidgetData
import app.model2.WidgetType
import app.net.LocalServer
import com.ads.base.AdSlot
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The coins page: its balance and tasks, the reward video (AdSlot.MAGIC_COINS_VIDEO) and a task finished elsewhere (TaskStateReceiver). */
@RunWith(RobolectricTestRunner::class)
class CoinsTasksTest {

    @get:Rule
    val ads = AdPlatformRule()

    @After
    fun tearDown() {
        // Without these resets, the next test would inherit this test's tasks and statuses.
        DaldaLixPrefs.sInstance = null
        // a new process: the coins manager holds no tasks yet
        DaldaLixManager.initialized = false
        DaldaLixManager.tasksByType.clear()
    }

    private fun startPage(): DaldaLixDetailActivity {
        val activity = Robolectric.buildActivity(DaldaLixDetailActivity::class.java, Intent().putExtra("from", "home")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The task row's button (task_state) of [type]. */
    private fun stateOf(activity: DaldaLixDetailActivity, type: WidgetAction): android.widget.TextView {
        // Rows are matched on the task type of their data; the as? cast skips rows whose data is
        // not a DaldaLixTask.
        val position = activity.adapter.items.indexOfFirst { (it.data as? DaldaLixTask)?.taskType == type }
        val list = activity.findViewById<RecyclerView>(R.id.coins_list)
        // A RecyclerView binds only the rows in view, so the list is scrolled to the row and the
        // looper idled before the holder is looked up.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        val holder = list.findViewHolderForAdapterPosition(position) as DaldaLixDetailActivity.TaskViewHolder
        return holder.stateView
    }

    @Test
    fun theRewardVideoIsShownAndGrantsItsTask() {
        // What the splash sets up (SplashActivity.initAppAndNavigate): the platform, the slot's unit, the SDK.
        ads.unit(AdSlot.MAGIC_COINS_VIDEO, "YOUR_AD_UNIT_ID_2")
        val activity = startPage()
        // The SDK is started with the page's activity, after the slot's unit has been registered
        // and the page is up.
        ads.initSdk(activity)

        // After this tap and an idle, the test expects the video task to be done and its button to
        // read obtain.
        stateOf(activity, WidgetAction.OBTAIN_REWARD_VIDEO).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val task = activity.adapter.items.mapNotNull { it.data as? DaldaLixTask }.first { it.taskType == WidgetAction.OBTAIN_REWARD_VIDEO }
        assertEquals(TaskStatus.STATUS_DONE, task.taskStatus)
        assertEquals(activity.getString(R.string.mw_coins_obtain), stateOf(activity, WidgetAction.OBTAIN_REWARD_VIDEO).text.toString())
        // obtaining the task's coin (its amount, 1) adds it to the page's balance, 0 before
        assertEquals("0", activity.coinsView.text.toString())
        // The second tap claims the coin. The balance changes asynchronously, so the test waits
        // until it reads "1".
        stateOf(activity, WidgetAction.OBTAIN_REWARD_VIDEO).performClick()
        LocalServer.idleUntil { activity.coinsView.text.toString() == "1" }
    }

    @Test
    fun theSignInCanBeClaimedOnTheFirstOpen() {
        val activity = startPage()
        assertEquals(activity.getString(R.string.mw_coins_obtain), stateOf(activity, WidgetAction.OBTAIN_SIGN_DAY).text.toString())
    }

    @Test
    fun aDailyWordWidgetSavedElsewhereTurnsItsRowToObtain() {
        val activity = startPage()
        // The sign-in row is checked first, which shows the task list has loaded before the row
        // under test is read.
        assertTrue(activity.adapter.items.any { (it.data as? DaldaLixTask)?.taskType == WidgetAction.OBTAIN_SIGN_DAY })
        assertEquals(activity.getString(R.string.mw_coins_go_to_finish),
            stateOf(activity, WidgetAction.OBTAIN_SAVE_DAILY_WORD_WIDGET).text.toString())
        // The saved preset has content type MimeTec, the same type passed to openObtainPage next.
        DBDataManager.getDatabase(activity).widgetPresetDao.insert(WidgetData().apply { contentType = WidgetType.MimeTec })
        // What TemplateWidgetHelper.saveWidget does after the save: the task is sent to TaskStateReceiver.
        DaldaLixDetailActivity.openObtainPage(activity, WidgetType.MimeTec)
        val obtain = activity.getString(R.string.mw_coins_obtain)
        // The row changes only after the report has been handled, so the test waits until it reads
        // obtain.
        LocalServer.idleUntil { stateOf(activity, WidgetAction.OBTAIN_SAVE_DAILY_WORD_WIDGET).text.toString() == obtain }
    }
}
