/*
 * Request that asks UserApi.getFriendSteps for step info about a list of friends of one user,
 * yielding a FriendInfoResponse of FriendStepInfo. The FriendStepsCallback is handed to
 * BaseRequest.
 */
package app.api.request;

import app.api.UserApi;
import retrofit2.Call;
import app.net.ApiClient2;
import request.BaseRequest;

import com.telnerex.magicwidgets.retrofit.response.interaction.FriendInfoResponse;
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendStepInfo;

import interactive.FriendStepsCallback;

import java.util.ArrayList;
import java.util.List;

public final class FriendStepRequest extends BaseRequest<FriendInfoResponse<FriendStepInfo>> {

    public final String userId;

    public final List<String> friendIds;

    public FriendStepRequest(String userId, ArrayList<String> friendIds, FriendStepsCallback cb) {
        super(cb);
        this.userId = userId;
        this.friendIds = friendIds;
    }

    @Override
    public final Call<FriendInfoResponse<FriendStepInfo>> createCall() {
        // A new FriendQuery is built on every call, so it reflects the list's contents at that
        // moment.
        return ApiClient2.getService(UserApi.class).getFriendSteps(new FriendQuery(userId, friendIds));
    }
}
