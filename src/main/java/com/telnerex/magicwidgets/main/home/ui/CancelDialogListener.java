/*
 * Dialog cancel listener that opens the discount dialog through PayHelper, but only when the
 * stored context is a FragmentActivity.
 */
package com.telnerex.magicwidgets.main.home.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.pay.PayHelper;

/**
 * Shows the discount dialog when the cancelled dialog belongs to a FragmentActivity.
 */
public final class CancelDialogListener implements DialogInterface.OnCancelListener {

    public final Context context;

    public CancelDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Any other kind of Context, such as an application context, makes cancelling a no-op.
        if (context instanceof FragmentActivity) {
            PayHelper.showDiscountDialog(((FragmentActivity) context));
        }
    }
}
