/*
 * Callback handed to LoginManager's VIP-state query. It picks one of three toasts and then
 * refreshes the page's user info. Every kind runs this same branch, because case 13 falls into
 * default.
 */
package com.milavia.openid.sdk;

import android.widget.Toast;

import com.obrora.pay_wx.activity.WxPayActivity;
import com.telnerex.magicwidgets.R;

import nb.LoginManager;

/**
 * The VIP state fetched for "restore purchase" on the WeChat VIP page (kind 13): a member is told
 * so, anyone else that no membership was found; the header is drawn again either way.
 */
public final class w_2 implements LoginManager.VipStateCallback {

    private final int kind;
    private final WxPayActivity activity;

    public w_2(int kind, WxPayActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onVipState(boolean success, boolean vip) {
        switch (kind) {
            case 13:
            default:
                // The answer can arrive after the page has closed, so a destroyed or finishing
                // activity gets no toast and no refresh.
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                // When success is false the query itself failed, so vip is not looked at; only a
                // successful answer tells a member from a non-member.
                if (!success) {
                    Toast.makeText(activity, R.string.wxp_restore_failed, Toast.LENGTH_SHORT).show();
                } else if (vip) {
                    Toast.makeText(activity, R.string.mi_become_vip, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.text_not_vip, Toast.LENGTH_SHORT).show();
                }
                // Runs after each of the three toasts, including the failure one.
                activity.refreshUserInfo(true);
        }
    }
}
