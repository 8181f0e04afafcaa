/*
 * Ends the sign-day request the same way on failure and on success: DaldaLixManager is refreshed
 * for the activity and the OBTAIN_SIGN_DAY task is completed, whatever the response code, reason
 * or body.
 */
package app.main;

import com.telnerex.magicwidgets.main.MainActivity;
import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;
import app.daldalix.DaldaLixManager;
import app.model.WidgetAction;
import request.BaseRequest;

public final class SignDayCallback implements BaseRequest.RequestCallback {

    public final MainActivity activity;

    public SignDayCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int responseCode, String reason) {
        DaldaLixManager.refresh(activity);
        DaldaLixManager.completeTask(activity, WidgetAction.OBTAIN_SIGN_DAY);
    }

    @Override
    public final void onSuccess(Object data) {
        // Data of any other type throws ClassCastException here, before the refresh runs.
        GeneralResponse response = (GeneralResponse) data;
        DaldaLixManager.refresh(activity);
        DaldaLixManager.completeTask(activity, WidgetAction.OBTAIN_SIGN_DAY);
    }
}
