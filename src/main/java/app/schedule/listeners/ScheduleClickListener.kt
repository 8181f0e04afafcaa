/*
 * Handles clicks in the schedule editor: action 0 slides the editor out, and any other action asks
 * for confirmation before deleting the current schedule.
 */
package app.schedule.listeners

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.ui.click.ConfirmDialog
import app.widget.edit.WidgetEditTracker
import com.applovin.impl.sdk.nativeAd.d_2
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog

// action: 0 = dismiss the editor, otherwise ask to delete the schedule
class ScheduleClickListener(val owner: ScheduleEditDialog, val action: Int) : View.OnClickListener {
  override fun onClick(v: View) {
    when (action) {
      0 -> {
        owner.slideOutAndDismiss()
      }
      else -> {
        // Without a loaded schedule nothing happens; otherwise needNotify is set before the dialog
        // opens, so it is already true whether the user confirms or not.
        if (owner.schedule != null) {
          owner.needNotify = true
          val context = owner.context!!
          val title = context.getString(R.string.mw_confirm_delete)
          val desc = context.getString(R.string.mw_confirm_delete_desc)
          // This method deletes nothing itself; the callback built here from the owner and 10 is
          // what the dialog runs on confirm.
          val callback = d_2(owner, 10)
          val dialog = ConfirmDialog(context)
          dialog.setTitle(title)
          dialog.messageView?.text = desc
          if (!TextUtils.isEmpty(null)) {
            val cancelBtn = dialog.cancelButton
            cancelBtn?.text = null
          }
          if (!TextUtils.isEmpty(null)) {
            val confirmBtn = dialog.confirmButton
            confirmBtn?.text = null
          }
          dialog.confirmCallback = callback
          dialog.show()
          // The click is logged right after show(), so it is recorded whether or not the deletion
          // is confirmed.
          val bundle = Bundle()
          bundle.putString("click_del_schedule", "click_del_schedule")
          WidgetEditTracker.logEvent(bundle)
        }
      }
    }
  }
}
