/*
 * Handles the OkHttp result of the login request on OkHttp's callback thread. A network failure, a
 * status outside 200 to 299, a body that isn't JSON, or a body without code 200 and a data object
 * each log an lg_in_fl event and end in dispatchLoginResult(0); a valid user is saved and reported
 * as 1.
 */
package mb;

import org.json.JSONObject;

import java.io.IOException;

import ib.Analytics;
import nb.UserStore;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The pay server's answer to a WeChat login code: a body with code 200 and the user in "data"
 * logs the user in (UserStore); anything else is a failed login.
 */
public final class LoginCallback implements Callback {

    private final WeChatManager manager;

    public LoginCallback(WeChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Analytics.getInstance().logEvent(WeChatManager.appContext, "lg_in_fl", "network");
        manager.dispatchLoginResult(0);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // try-with-resources closes the body on every path, including the early return and a parse
        // error.
        try (ResponseBody body = response.body()) {
            String text = body == null ? null : body.string();
            JSONObject json = text == null ? null : new JSONObject(text);
            JSONObject user = json == null || json.optInt("code") != 200 ? null : json.optJSONObject("data");
            if (!response.isSuccessful() || user == null) {
                // With an HTTP 200 status but an unusable body, the event value is "server_200".
                Analytics.getInstance().logEvent(WeChatManager.appContext, "lg_in_fl", "server_" + response.code());
                manager.dispatchLoginResult(0);
                return;
            }
            UserStore.getInstance().saveUser(user);
            manager.dispatchLoginResult(1);
        } catch (Exception e) {
            Analytics.getInstance().logEvent(WeChatManager.appContext, "lg_in_fl", "parse");
            manager.dispatchLoginResult(0);
        }
    }
}
