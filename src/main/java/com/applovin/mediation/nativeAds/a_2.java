/*
 * View clicks are routed to one of two targets chosen by kind: kind 4 expects a FragmentActivity
 * and kind 16 a LoverAvatarPickView. The clicked view is passed on only for kind 16. An unknown
 * kind throws on the first click, not at construction, so it goes unnoticed until the view is
 * tapped.
 */
package com.applovin.mediation.nativeAds;

import android.view.View;

import app.widget.picker.LoverAvatarPickView;

/**
 * One of the app's small click listeners, chosen by kind; target must be the type that kind casts
 * it to.
 */
public final class a_2 implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                // The debug screen's "open the discount dialog" row: the offer is shown even if it
                // was shown before (the app's forced path).
                app.pay.PayHelper.showDiscountDialogIfNeeded((androidx.fragment.app.FragmentActivity) target, true);
                break;
            case 16:
                // The right photo of the lovers' avatar tool opens the picker for that side.
                LoverAvatarPickView.onAvatarClicked((LoverAvatarPickView) target, view);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
