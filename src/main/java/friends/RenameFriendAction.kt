/*
 * Dialog handler that sends a rename request for the current user only when the entered name
 * differs from the shown username, and always returns false.
 */
package friends

import android.text.TextUtils
import com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity
import dialogs.ClickDialog
import app.api.request.UserInfoPairRequest

class RenameFriendAction(val activity: InteractionFriendActivity) : (Any?, Any?) -> Any {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val dialog = p1 as ClickDialog
        val userName = p2 as String

        // TextUtils.equals compares by characters and treats two nulls as equal, so an unchanged
        // name sends nothing.
        if (!TextUtils.equals(userName, activity.usernameView?.text)) {
            activity.viewModel?.apply {
                UserInfoPairRequest(
                    userInfo.uid, userName, ChangeNameCallback(this, activity)
                ).send()
            }
        }

        return false
    }

}
