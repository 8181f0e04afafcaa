/*
 * Holds the friend page's LiveData and starts its requests; the request callbacks receive this
 * view model and post their answers into its fields. friendList and addFriendResult read
 * companion-level holders, so every instance, on whichever page, observes the same values, while
 * deleteResult and changeNameResult belong to one instance.
 */
package friends

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.request.GeneralPostRequest
import app.api.request.UserInfoRequest
import app.subscribe.SingleEventLiveData
import com.telnerex.magicwidgets.retrofit.response.interaction.GetUserInfoResponse
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import interactive.InteractionManager

/**
 * The friend page's data: the current user with the friend list, and the results of delete,
 * rename and add. The list and the add result are shared with the add-friend page, which runs
 * under its own view model.
 */
class FriendViewModel : ViewModel() {

    val friendList: MutableLiveData<GetUserInfoResponse.UserInfoResult?> get() = sharedFriendList

    val deleteResult = SingleEventLiveData<ActionResult<UserInfo>?>()

    val changeNameResult = SingleEventLiveData<ActionResult<UserInfo>?>()

    val addFriendResult: MutableLiveData<ActionResult<UserInfo>?> get() = sharedAddResult

    /** The stored current user; an empty one before the app has registered a user. */
    val userInfo: UserInfo
        get() = InteractionManager.getCurrentUser() ?: UserInfo()

    /** Asks the server for the current user and the friend list; the answer lands in friendList. */
    fun fetchFriendList(owner: Any?) {
        // The uid is read afresh from InteractionManager on each call, so a user stored after this
        // view model was made is still used.
        UserInfoRequest(userInfo.uid, UserInfoCallback(this)).execute()
    }

    /** Adds the friend of this uid; the answer lands in addFriendResult. */
    fun addFriend(friendUid: String) {
        GeneralPostRequest(userInfo.uid, friendUid, AddFriendCallback(this)).execute()
    }

    companion object {
        /**
         * Companion fields live as long as the process, outliving any one view model, so the last
         * friend list posted here is still there for the next page that observes it.
         */
        private val sharedFriendList = MutableLiveData<GetUserInfoResponse.UserInfoResult?>()
        private val sharedAddResult = SingleEventLiveData<ActionResult<UserInfo>?>()
    }
}
