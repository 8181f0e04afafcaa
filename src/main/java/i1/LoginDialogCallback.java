/*
 * Runs the logout chosen in the login dialog, then has the VIP page redraw its user header in the
 * logged-out state.
 */
package i1;

import com.obrora.pay_wx.activity.WxPayActivity;

import nb.LoginManager;

/** The logged-in user's dialog on the VIP page (kind 14): logging out draws the header again. */
public final class LoginDialogCallback {

    private final int kind;
    private final WxPayActivity activity;

    public LoginDialogCallback(int kind, WxPayActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public void onLogout() {
        // Every kind takes the same path, since case 14 falls through into default.
        switch (kind) {
            case 14:
            default:
                LoginManager.getInstance().logout();
                activity.refreshUserInfo(false);
        }
    }
}
