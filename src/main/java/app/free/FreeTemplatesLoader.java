/*
 * Defines the request for the free-templates response. createCall obtains the ActivityApi service
 * from ApiClient2 and returns its get call. The callback passed to the constructor is handed
 * straight to BaseRequest.
 */
package app.free;

import retrofit2.Call;

import app.api.ActivityApi;
import app.net.ApiClient2;

import app.obriza.ObriZaCallback;

import com.telnerex.magicwidgets.retrofit.response.free.FreeGetResponse;

import request.BaseRequest;

public final class FreeTemplatesLoader extends BaseRequest<FreeGetResponse> {

    @Override
    public final Call<FreeGetResponse> createCall() {
        ActivityApi activityApi = ApiClient2.getService(ActivityApi.class);
        return activityApi.get();
    }

    public FreeTemplatesLoader(ObriZaCallback callback) {
        super(callback);
    }
}
