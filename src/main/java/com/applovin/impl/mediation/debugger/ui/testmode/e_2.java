package com.applovin.impl.mediation.debugger.ui.testmode;

import android.view.View;

import app.ui.click.ConfirmDialog;

import com.telnerex.magicwidgets.base.ui.MWWebViewActivity;

/**
 * One of the app's small click listeners, chosen by kind; target must be the type that kind casts
 * it to.
 */
public final class e_2 implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public e_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                // The cancel button of ConfirmDialog.
                ((ConfirmDialog) target).dismiss();
                break;
            case 6: {
                // The retry placeholder of MWWebViewActivity, shown after a failed load.
                MWWebViewActivity activity = (MWWebViewActivity) target;
                view.setVisibility(View.GONE);
                activity.webView.reload();
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
