/*
 * Decides from two flags in the "wechat_sku_config" preferences whether to show the discount
 * dialog, then shows it. The go button starts the pay flow with the extra source set to
 * "discount", so the pay page can tell where the user came from.
 */
package com.obrora.pay_wx.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.telnerex.magicwidgets.R;

import app.pay.PayHelper;

/**
 * The WeChat build's discount offer: once (unless forced), a dialog that leads to the VIP page;
 * "no thanks for good" keeps it from showing again.
 */
public final class WxDiscountDialog {

    private WxDiscountDialog() {
    }

    public static void show(final FragmentActivity activity, boolean force) {
        final SharedPreferences prefs = activity.getSharedPreferences("wechat_sku_config", 0);
        // force skips both flags. Without force, either flag being set means the offer was already
        // shown once or was declined for good.
        if (!force && (prefs.getBoolean("discount_shown", false) || prefs.getBoolean("discount_given_up", false))) {
            return;
        }
        // The shown flag is written before the dialog appears, so closing it with back or an
        // outside tap still uses up the one showing.
        prefs.edit().putBoolean("discount_shown", true).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.wxp_discount_title)
                .setMessage(R.string.wxp_discount_message)
                .setPositiveButton(R.string.wxp_discount_go, (dialog, which) -> {
                    Bundle extras = new Bundle();
                    extras.putString("source", "discount");
                    PayHelper.startPay(activity, extras);
                })
                .setNegativeButton(R.string.wxp_discount_give_up, (dialog, which) ->
                        prefs.edit().putBoolean("discount_given_up", true).apply())
                .show();
    }
}
