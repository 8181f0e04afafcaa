/*
 * Request that asks UserApi.getFriendLocations for location info about a list of friends of one
 * user, yielding a FriendInfoResponse of FriendLocationInfo. The FriendLocationCallback is handed
 * to BaseRequest.
 */
package app.api.request;

import app.api.UserApi;
import retrofit2.Call;
import app.net.ApiClient2;
import request.BaseRequest;

import com.telnerex.magicwidgets.retrofit.response.interaction.FriendInfoResponse;
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendLocationInfo;

import interactive.FriendLocationCallback;

import java.util.ArrayList;
import java.util.List;

public final class FriendLocationRequest extends BaseRequest<FriendInfoResponse<FriendLocationInfo>> {

    public final String userId;

    public final List<String> friendIds;

    public FriendLocationRequest(String userId, ArrayList<String> friendIds, FriendLocationCallback cb) {
        super(cb);
        this.userId = userId;
        this.friendIds = friendIds;
    }

    @Override
    public final Call<FriendInfoResponse<FriendLocationInfo>> createCall() {
        // A new FriendQuery is built on every call, so it reflects the list's contents at that
        // moment.
        return ApiClient2.getService(UserApi.class).getFriendLocations(new FriendQuery(userId, friendIds));
    }
}
