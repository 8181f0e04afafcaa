/*
 * Request that pings the template API: createCall gets a TemplateApi service from ApiClient2 and
 * returns its ping Call, typed to GeneralResponse. The SignDayCallback is handed to BaseRequest.
 */
package request;

import app.api.TemplateApi;
import app.main.SignDayCallback;
import app.net.ApiClient2;

import retrofit2.Call;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import request.BaseRequest;

public final class GeneralRequest extends BaseRequest<GeneralResponse> {
    public GeneralRequest(SignDayCallback call2) {
        super(call2);
    }

    @Override
    public final Call<GeneralResponse> createCall() {
        return ApiClient2.getService(TemplateApi.class).ping();
    }
}
