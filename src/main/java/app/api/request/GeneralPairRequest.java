/*
 * Request that calls UserApi.deleteFriend with two strings, key and value, in that order, yielding
 * a GeneralResponse. The DeleteFriendCallback is handed to BaseRequest.
 */
package app.api.request;

import app.api.UserApi;
import retrofit2.Call;
import app.net.ApiClient2;
import request.BaseRequest;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import friends.DeleteFriendCallback;

public final class GeneralPairRequest extends BaseRequest<GeneralResponse> {

    public final String key;

    public final String value;

    public GeneralPairRequest(String key, String value, DeleteFriendCallback cb) {
        super(cb);
        this.key = key;
        this.value = value;
    }

    @Override
    public final Call<GeneralResponse> createCall() {
        return ApiClient2.getService(UserApi.class).deleteFriend(key, value);
    }
}
