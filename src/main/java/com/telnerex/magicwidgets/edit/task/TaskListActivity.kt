/*
 * Lists tasks: it loads the list, opens TaskConfigDialog when an item is tapped, and implements
 * the dialog's listener so updates, deletes and refreshes reach the list. The "extra_from" extra
 * records how the activity was opened and decides whether Back also opens the main screen.
 */
package com.telnerex.magicwidgets.edit.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import base.activity.BaseActivity
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.main.MainActivity
import app.widget.edit.WidgetEditTracker
import app.model.WidgetRecord3

class TaskListActivity : BaseActivity(), TaskConfigDialog.TaskConfigListener {

    /**
     * The lazy lookup keeps its first result. First access must come after setContentView, or a
     * null is cached and every later call fails.
     */
    val taskRecyclerViewLazy = lazy {
        findViewById<TaskRecyclerView>(R.id.mw_task_list)
    }

    var from: String? = null

    override fun onTaskUpdated(position: Int, bean: WidgetRecord3) {
        getTaskRecyclerView().onTaskCheckedChanged(position, bean)
    }

    override fun onTaskDeleted(bean: WidgetRecord3) {
        getTaskRecyclerView().refreshItems()
    }

    override fun onBackPressed() {
        // When opened from a widget, Back also launches the main screen before the default back
        // handling runs.
        if (TextUtils.equals(from, "from_widget")) {
            MainActivity.launch(this)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_task_list_layout)

        val intent = intent
        from = intent.getStringExtra("extra_from")

        val from = from
        val bundle = Bundle()
        // If the extra is missing, the logged text is "null", because toString on a null String?
        // returns that.
        bundle.putString("task_list_page", from.toString())
        WidgetEditTracker.logEvent(bundle)

        val mwToolbar = findViewById<MWToolbar>(R.id.toolbar)
        mwToolbar.setTitle(R.string.mw_task)
        mwToolbar.setBackButtonVisible(true)

        getTaskRecyclerView().setOnItemClickListener(object : TaskRecyclerView.ItemClickListener {
            override fun onItemClick(position: Int, taskSource: WidgetRecord3) {
                // The list position is passed as the dialog's taskId.
                TaskConfigDialog.TaskDialogs.show(this@TaskListActivity, position, taskSource, this@TaskListActivity)
                val params = Bundle()
                params.putString("click_task_item", "click_task_item")
                WidgetEditTracker.logEvent(params)
            }
        })
        getTaskRecyclerView().reloadData()

        findViewById<ImageView>(R.id.task_add_btn).setOnClickListener(
            com.applovin.mediation.nativeAds.ClickDispatcher(this, 12)
        )
    }

    override fun onRestart() {
        super.onRestart()
        // Returning from the stopped state rebuilds the items, so changes made while the activity
        // was stopped show up.
        getTaskRecyclerView().rebuildItems()
    }

    override fun onRefresh() {
        getTaskRecyclerView().rebuildItems()
    }

    fun getTaskRecyclerView(): TaskRecyclerView {
        return taskRecyclerViewLazy.value
    }

    object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, TaskListActivity::class.java)
            // NEW_TASK lets a non-activity context start this activity. The "from_edit" tag leaves
            // Back with its default behavior.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("extra_from", "from_edit")
            context.startActivity(intent)
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
