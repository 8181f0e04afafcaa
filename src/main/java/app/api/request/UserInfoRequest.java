/*
 * Request that fetches one user's info through UserApi.getUser, yielding a GetUserInfoResponse.
 * The UserInfoCallback is handed to BaseRequest.
 */
package app.api.request;

import app.api.UserApi;
import retrofit2.Call;
import app.net.ApiClient2;
import request.BaseRequest;

import com.telnerex.magicwidgets.retrofit.response.interaction.GetUserInfoResponse;

import friends.UserInfoCallback;

public final class UserInfoRequest extends BaseRequest<GetUserInfoResponse> {

    public final String userId;

    public UserInfoRequest(String userId, UserInfoCallback cb) {
        super(cb);
        this.userId = userId;
    }

    @Override
    public final Call<GetUserInfoResponse> createCall() {
        return ApiClient2.getService(UserApi.class).getUser(userId);
    }
}
