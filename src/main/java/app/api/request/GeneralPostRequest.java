/*
 * Request that calls UserApi.addFriend with two strings, key and value, in that order, yielding a
 * GeneralResponse. The AddFriendCallback is handed to BaseRequest.
 */
package app.api.request;

import app.api.UserApi;
import retrofit2.Call;
import app.net.ApiClient2;
import request.BaseRequest;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import friends.AddFriendCallback;

public final class GeneralPostRequest extends BaseRequest<GeneralResponse> {

    public final String key;

    public final String value;

    public GeneralPostRequest(String key, String value, AddFriendCallback cb) {
        super(cb);
        this.key = key;
        this.value = value;
    }

    @Override
    public final Call<GeneralResponse> createCall() {
        return ApiClient2.getService(UserApi.class).addFriend(key, value);
    }
}
