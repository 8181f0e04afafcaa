/*
 * Request that calls UserApi.updateLocation with a user id, a name and an extra string, in that
 * order, yielding a GeneralResponse. The LocationUploadCallback is handed to BaseRequest.
 */
package app.api.request;

import app.api.UserApi;
import retrofit2.Call;
import app.net.ApiClient2;
import request.BaseRequest;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import interactive.LocationUploadCallback;

public final class GeneralTripleRequest extends BaseRequest<GeneralResponse> {

    public final String userId;

    public final String name;

    public final String extra;

    public GeneralTripleRequest(String userId, String name, String extra, LocationUploadCallback cb) {
        super(cb);
        this.userId = userId;
        this.name = name;
        this.extra = extra;
    }

    @Override
    public final Call<GeneralResponse> createCall() {
        // Argument order must match the updateLocation parameters: userId first, then name, then
        // extra.
        return ApiClient2.getService(UserApi.class).updateLocation(userId, name, extra);
    }

}
