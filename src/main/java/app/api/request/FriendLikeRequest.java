/*
 * Request that asks UserApi.getFriendLikes for like info about a list of friends of one user,
 * yielding a FriendInfoResponse of FriendLikeInfo. The FriendLikesCallback is handed to
 * BaseRequest.
 */
package app.api.request;

import app.api.UserApi;
import retrofit2.Call;
import app.net.ApiClient2;
import request.BaseRequest;

import com.telnerex.magicwidgets.retrofit.response.interaction.FriendInfoResponse;
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendLikeInfo;

import interactive.FriendLikesCallback;

import java.util.ArrayList;
import java.util.List;

public final class FriendLikeRequest extends BaseRequest<FriendInfoResponse<FriendLikeInfo>> {

    public final String userId;

    public final List<String> friendIds;


    public FriendLikeRequest(String userId, ArrayList<String> friendIds, FriendLikesCallback cb) {
        super(cb);
        this.userId = userId;
        this.friendIds = friendIds;
    }

    @Override
    public final Call<FriendInfoResponse<FriendLikeInfo>> createCall() {
        // A new FriendQuery is built on every call, so it reflects the list's contents at that
        // moment.
        return ApiClient2.getService(UserApi.class).getFriendLikes(new FriendQuery(userId, friendIds));
    }
}
