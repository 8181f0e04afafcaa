/*
 * Both outcomes end in one ActionResult posted to changeNameResult: the server's ret and result
 * when an answer comes, or the failure code with null.
 */
package friends

import com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity
import com.telnerex.magicwidgets.retrofit.response.interaction.GetUserInfoResponse
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import interactive.InteractionManager
import request.BaseRequest

/**
 * The own name changed (UserInfoPairRequest). On success the stored current user takes the new
 * name, so the interactive widgets show it.
 */
class ChangeNameCallback(
    private val viewModel: FriendViewModel,
    private val activity: InteractionFriendActivity
) : BaseRequest.RequestCallback<GetUserInfoResponse> {

    override fun onSuccess(body: GetUserInfoResponse) {
        val result = body.result
        // Only ret 200 with a result saves the user, keeping just uid and name; a non-200 answer
        // is still posted with its ret.
        if (body.ret == 200 && result != null) {
            InteractionManager.saveCurrentUser(UserInfo().apply {
                uid = result.uid
                name = result.name
            })
        }
        // postValue is used because the callback may run off the main thread.
        viewModel.changeNameResult.postValue(ActionResult(body.ret, result))
    }

    override fun onFailure(code: Int, message: String?) {
        viewModel.changeNameResult.postValue(ActionResult(code, null))
    }
}
