/*
 * Request that calls UserApi.likeFriend with a user id, a name and a count, yielding a
 * GeneralResponse. The LikeUpdateCallback is handed to BaseRequest.
 */
package app.api.request;

import app.api.UserApi;
import retrofit2.Call;
import app.net.ApiClient2;
import request.BaseRequest;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import interactive.LikeUpdateCallback;

public final class GeneralCountRequest extends BaseRequest<GeneralResponse> {

    public final String userId;

    public final String name;

    public final int count;

    public GeneralCountRequest(String userId, String name, int count, LikeUpdateCallback cb) {
        super(cb);
        this.userId = userId;
        this.name = name;
        this.count = count;
    }

    @Override
    public final Call<GeneralResponse> createCall() {
        // All three arguments come from final fields, so repeated calls send identical values.
        return ApiClient2.getService(UserApi.class).likeFriend(userId, name, count);
    }
}
