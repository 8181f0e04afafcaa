/*
 * A single eagerly created instance answers premium checks and starts VIP re-queries. Both are
 * gated on WeChatManager.appContext being set: when it is null, isPremium returns false and
 * checkVip returns without touching the callback.
 */
package com.wxapi.billing;

import androidx.fragment.app.FragmentActivity;

import mb.WeChatManager;
import nb.LoginManager;

/**
 * The WeChat build's premium state: the logged-in WeChat user's membership while it has not
 * ended. Without the WeChat module built nobody is premium.
 */
public final class PremiumManager {

    private static final PremiumManager INSTANCE = new PremiumManager();

    private PremiumManager() {
    }

    public static PremiumManager getInstance() {
        return INSTANCE;
    }

    public boolean isPremium() {
        // The context test runs first, so LoginManager is never consulted while it is null.
        return WeChatManager.appContext != null && LoginManager.getInstance().isVip();
    }

    /** Fetches the VIP state again from the pay server (the app's user state listener hears it). */
    public void checkVip(FragmentActivity activity, LoginManager.VipStateCallback callback) {
        if (WeChatManager.appContext == null) {
            return;
        }
        LoginManager.getInstance().queryVipState(activity, callback);
    }
}
