package nb;

import executor.TaskExecutor;
import m7.PayAction;
import pb.PayListener;

/** A purchase that waited for the WeChat login: it goes on once the login succeeded. */
public final class LoginCallback {

    private final LoginManager loginManager;
    private final PayOrder payOrder;
    private final PayListener listener;

    public LoginCallback(LoginManager loginManager, PayOrder payOrder, PayListener listener) {
        this.loginManager = loginManager;
        this.payOrder = payOrder;
        this.listener = listener;
    }

    public void onLoginResult(boolean loggedIn) {
        if (loggedIn) {
            TaskExecutor.execute(new PayAction(2, loginManager, payOrder, listener));
        } else {
            loginManager.paying = false;
            listener.onFail(-1, "Login failed");
        }
    }
}
