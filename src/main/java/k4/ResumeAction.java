/*
 * Answers the VIP state query made when the VIP page resumes by redrawing the page's header from
 * the current login state.
 */
package k4;

import com.obrora.pay_wx.activity.WxPayActivity;

import nb.LoginManager;

/** The VIP state fetched when the VIP page comes back (kind 12): the header is drawn again. */
public final class ResumeAction implements LoginManager.VipStateCallback {

    private final int kind;
    private final WxPayActivity activity;

    public ResumeAction(int kind, WxPayActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onVipState(boolean success, boolean vip) {
        // Neither success nor vip is read, so the header depends only on whether a user is logged
        // in; every kind takes this path.
        switch (kind) {
            case 12:
            default:
                activity.refreshUserInfo(LoginManager.getInstance().isLoggedIn());
        }
    }
}
