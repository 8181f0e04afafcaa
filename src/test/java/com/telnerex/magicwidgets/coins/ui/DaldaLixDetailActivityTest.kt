package com.telnerex.magicwidgets.coins.ui

import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.daldalix.DaldaLixManager
import app.daldalix.DaldaLixTask
import app.daldalix.TaskStatus
import app.model.WidgetAction
import app.net.NetTestApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The magic coins page: the balance, the tasks, and a task finished elsewhere (TaskStateReceiver). */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class DaldaLixDetailActivityTest {

    @Test
    fun theBalanceAndTasksAreShownAndATaskBroadcastMarksItsTaskDone() {
        val intent = Intent().putExtra("from", "home")
        val activity = Robolectric.buildActivity(DaldaLixDetailActivity::class.java, intent).setup().get()
        assertEquals(DaldaLixManager.getCoinsCount(activity).toString(), activity.coinsView.text.toString())
        val tasks = activity.adapter.items.mapNotNull { it.data as? DaldaLixTask }
        assertTrue(tasks.any { it.taskType == WidgetAction.OBTAIN_SIGN_DAY })

        // A daily-word widget saved elsewhere (task 3) marks that task done on this page.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
            Intent("com.telnerex.magicwidgets.notify_task_state").putExtra("task_name", 3)
        )
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TaskStatus.STATUS_DONE, tasks.first { it.taskType == WidgetAction.OBTAIN_SAVE_DAILY_WORD_WIDGET }.taskStatus)
    }
}
