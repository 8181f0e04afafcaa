/*
 * Selection listener for the friend list. It enables the confirm button only when the adapter has
 * a selected user, and logs a select_friend_by_list event when its boolean argument is true.
 */
package friends

import bundles.BundleUtils
import com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import events.EventTracker

class SelectFriendAction(val activity: InteractionFriendActivity) : (Any?, Any?, Any?) -> Unit {

    override fun invoke(view: Any?, item: Any?, selected: Any?) {
        val i = (view as Number).toInt()
        val user = item as UserInfo?
        val byList = selected as Boolean
        activity.run {
            confirmButton?.isEnabled = adapter.selectedUser != null
        }
        if (byList) {
            EventTracker.track(BundleUtils.create("btn", "select_friend_by_list"))
        }
    }

}
