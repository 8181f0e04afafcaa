/*
 * On click, opens the payment flow from the clicked view's context, passing a bundle built from
 * the key source and the value he_lt.
 */
package app.ui.click;

import android.view.View;

import app.bundle.Strings;
import app.pay.PayHelper;

public final class SourceClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PayHelper.startPay(view.getContext(), Strings.toBundle("source", "he_lt"));
    }
}
