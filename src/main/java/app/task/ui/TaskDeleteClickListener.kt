/*
 * Asks for confirmation before deleting a task from a list row. The click builds a callback from
 * the widget id, task and listener and hands it to a confirm dialog worded from string resources.
 * The click itself changes no data.
 */
package app.task.ui

import android.text.TextUtils
import android.view.View
import com.applovin.impl.ix
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.task.TaskRecyclerView
import com.telnerex.magicwidgets.edit.ui.SwipeLayout
import app.ui.click.ConfirmDialog
import app.model.WidgetRecord3

class TaskDeleteClickListener(
    @JvmField val holder: TaskRecyclerView.TaskHolder,
    @JvmField val widgetId: Int,
    @JvmField val task: WidgetRecord3,
    @JvmField val listener: TaskRecyclerView.TaskActionListener
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The row view must be a SwipeLayout; otherwise the cast throws before any dialog is
        // shown.
        val context = (holder.itemView as SwipeLayout).context
        val title = context.getString(R.string.mw_confirm_delete)
        val message = context.getString(R.string.mw_task_delete_warn)
        val deleteRunnable = ix(widgetId, context, task, listener)
        val deleteDialog = ConfirmDialog(context)
        deleteDialog.setTitle(title)
        deleteDialog.messageView?.text = message
        if (!TextUtils.isEmpty(null)) {
            deleteDialog.cancelButton?.text = null
        }
        if (!TextUtils.isEmpty(null)) {
            deleteDialog.confirmButton?.text = null
        }
        deleteDialog.confirmCallback = deleteRunnable
        deleteDialog.show()
    }
}
