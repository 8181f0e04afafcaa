/*
 * Three request callbacks follow one pattern: each turns an answer or a failure into a value
 * posted to its own LiveData in FriendViewModel, which the page observes.
 */
package friends

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse
import com.telnerex.magicwidgets.retrofit.response.interaction.GetUserInfoResponse
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import interactive.InteractionManager
import request.BaseRequest

/**
 * The friend page's requests report here. The server answers ret 200 for a success; any other
 * ret (such as 9511, friend already added) or a failed call is passed on as the result's code.
 */

/** The current user with the friend list (UserInfoRequest); null when the request failed. */
class UserInfoCallback(private val viewModel: FriendViewModel) :
    BaseRequest.RequestCallback<GetUserInfoResponse> {

    override fun onSuccess(body: GetUserInfoResponse) {
        // A non-200 answer is treated like a failure: null is posted, and the saved user is left
        // as it was.
        val result = if (body.ret == 200) body.result else null
        // The server's user for this device is kept as the current user, as a rename keeps it.
        if (result != null) {
            InteractionManager.saveCurrentUser(UserInfo().apply { uid = result.uid; name = result.name })
        }
        // postValue is used because the callback may run off the main thread; null tells observers
        // the list could not be had.
        viewModel.friendList.postValue(result)
    }

    override fun onFailure(code: Int, message: String?) {
        viewModel.friendList.postValue(null)
    }
}

/** A friend added by uid (GeneralPostRequest); on success the list is fetched again. */
class AddFriendCallback(private val viewModel: FriendViewModel) :
    BaseRequest.RequestCallback<GeneralResponse> {

    override fun onSuccess(body: GeneralResponse) {
        viewModel.addFriendResult.postValue(ActionResult(body.ret, null))
        // The outcome is posted before the refetch starts, and only ret 200 refetches, so a failed
        // add leaves the list as it was.
        if (body.ret == 200) {
            viewModel.fetchFriendList(null)
        }
    }

    override fun onFailure(code: Int, message: String?) {
        viewModel.addFriendResult.postValue(ActionResult(code, null))
    }
}

/** A friend deleted (GeneralPairRequest); the result carries the deleted user. */
class DeleteFriendCallback(private val viewModel: FriendViewModel, private val user: UserInfo) :
    BaseRequest.RequestCallback<GeneralResponse> {

    override fun onSuccess(body: GeneralResponse) {
        // The deleted user goes with both outcomes, so observers know which friend the result
        // refers to even on failure; nothing is refetched here.
        viewModel.deleteResult.postValue(ActionResult(body.ret, user))
    }

    override fun onFailure(code: Int, message: String?) {
        viewModel.deleteResult.postValue(ActionResult(code, user))
    }
}
