/*
 * Builds and shows a confirmation dialog for deleting one friend, using the activity's string
 * resources, then logs a delete_friend button event. The UserInfo is handed to a MultiCallback
 * that becomes the dialog's confirm callback, so no deletion happens in this class.
 */
package friends

import android.text.TextUtils
import bundles.BundleUtils
import app.astronomy2.MultiCallback
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import app.ui.click.ConfirmDialog
import events.EventTracker

class ShowDeleteDialogAction(val activity: InteractionFriendActivity) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        (p1 as Number).toInt()
        val userInfo = p2 as UserInfo
        val context = activity
        val title = context.getString(R.string.mw_whether_to_delete_friend)
        val message = context.getString(R.string.mw_confirm_to_delete_friend)
        val confirm = context.getString(R.string.mw_confirm)
        val cancel = context.getString(R.string.mw_cancel)
        MultiCallback(1, context, userInfo).let {
            ConfirmDialog(context).run {
                setTitle(title)
                messageView?.text = message
                // Button labels are replaced only when the resource string is non-empty, so the
                // dialog's default labels stay otherwise.
                if (!TextUtils.isEmpty(cancel)) {
                    cancelButton?.text = cancel
                }
                if (!TextUtils.isEmpty(confirm)) {
                    confirmButton?.text = confirm
                }
                confirmCallback = it
                show()
            }
        }

        // The event is logged as soon as the dialog is shown, before the user confirms or cancels.
        EventTracker.track(BundleUtils.create("btn", "delete_friend"))
    }

}
