/*
 * Request that uploads one user's current step count through UserApi.updateSteps, yielding a
 * GeneralResponse. The StepsUploadCallback is handed to BaseRequest.
 */
package app.api.request;

import app.api.UserApi;
import app.base.WidgetApplication;
import retrofit2.Call;
import app.net.ApiClient2;
import request.BaseRequest;
import app.widget3.StepCounter;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import interactive.StepsUploadCallback;

public final class GeneralCounterRequest extends BaseRequest<GeneralResponse> {

    public final String userId;

    public GeneralCounterRequest(String userId, StepsUploadCallback cb) {
        super(cb);
        this.userId = userId;
    }

    @Override
    public final Call<GeneralResponse> createCall() {
        // The step count is read from StepCounter each time createCall runs, not when the request
        // is built, and the cast narrows it to int before it is sent.
        return ApiClient2.getService(UserApi.class)
                .updateSteps(userId, (int) StepCounter.getInstance().getCurrentStep(WidgetApplication.instance));
    }
}
