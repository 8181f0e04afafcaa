/*
 * Reacts to a finished WeChat payment for a WxPayActivity: the run clears the login manager's
 * paying flag, asks it for the VIP state again, and when the answer arrives shows the refreshed
 * member info and the success layout with its animation. Kind 16 and every other value take the
 * same branch.
 */
package b4;

import android.view.View;

import com.obrora.pay_wx.activity.WxPayActivity;

import nb.LoginManager;

/**
 * Runs after a WeChat payment went through; kind 16: the VIP state is fetched again and the page
 * shows the member and the success layout.
 */
public final class SuccessAction implements Runnable {

    private final int kind;
    private final WxPayActivity activity;

    public SuccessAction(int kind, WxPayActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 16:
            default:
                // The flag is cleared before the query starts, so it is already false when the
                // callback runs, whatever the query returns.
                LoginManager.getInstance().paying = false;
                LoginManager.getInstance().queryVipState(activity, new LoginManager.VipStateCallback() {
                    @Override
                    public void onVipState(boolean success, boolean vip) {
                        // The answer arrives later, and a closed or closing page must not be
                        // touched. Neither success nor vip is read, so the page refreshes either
                        // way.
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        activity.refreshUserInfo(true);
                        activity.successLayout.setVisibility(View.VISIBLE);
                        activity.successAnimation.playAnimation();
                    }
                });
        }
    }
}
