/*
 * Request that calls UserApi.updateUser with a user id and a token, in that order, yielding a
 * GetUserInfoResponse. The ChangeNameCallback is handed to BaseRequest.
 */
package app.api.request;

import app.api.UserApi;
import retrofit2.Call;
import app.net.ApiClient2;
import request.BaseRequest;

import com.telnerex.magicwidgets.retrofit.response.interaction.GetUserInfoResponse;

import friends.ChangeNameCallback;

public final class UserInfoPairRequest extends BaseRequest<GetUserInfoResponse> {

    public final String userId;

    public final String token;

    public UserInfoPairRequest(String userId, String token, ChangeNameCallback cb) {
        super(cb);
        this.userId = userId;
        this.token = token;
    }

    @Override
    public final Call<GetUserInfoResponse> createCall() {
        // Each call returns a new Call built from the same two final fields.
        return ApiClient2.getService(UserApi.class).updateUser(userId, token);
    }

}
