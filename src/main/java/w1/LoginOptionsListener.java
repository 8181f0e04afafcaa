/*
 * Holds a login choice's kind, activity and source; onWeChatLogin records a page event and then
 * starts the login through LoginManager.
 */
package w1;

import com.obrora.pay_wx.activity.WxPayActivity;

import ib.LoginSource;
import nb.LoginManager;

/** The login choice on the VIP page (kind 5): the WeChat login starts for the given source. */
public final class LoginOptionsListener {

    private final int kind;
    private final WxPayActivity activity;
    private final LoginSource source;

    public LoginOptionsListener(int kind, WxPayActivity activity, LoginSource source) {
        this.kind = kind;
        this.activity = activity;
        this.source = source;
    }

    public void onWeChatLogin() {
        // Kind 5 and every other kind share one branch, so the kind never changes the outcome.
        switch (kind) {
            case 5:
            default:
                // The page event is recorded before the login starts.
                activity.trackPage("ln_wx_");
                LoginManager.getInstance().login(activity, source);
        }
    }
}
