package com.applovin.impl.mediation.debugger.ui.testmode;

import android.view.View;

import app.obriza.FreeDialog;

/**
 * One of the app's small click listeners, chosen by kind; target must be the type that kind casts
 * it to.
 */
public final class b_2 implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 21:
                // The close button of the free-widget dialog.
                ((FreeDialog) target).dismiss();
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
