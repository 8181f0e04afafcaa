/*
 * Handles the end of a payment flow for the edit activity. A successful payment saves the widget.
 * Leaving the VIP page without VIP shows the unsubscribe incentive, but only when that ad slot is
 * enabled and not paused.
 */
package app.widget.edit;

import com.ads.base.AdSlot;

import com.telnerex.magicwidgets.edit.NorsaBexEditActivity;

import ads.module.AdModuleRegistry;

import app.jigsaw.LazyFactory;
import app.pay.PayCallback;
import app.pay.PayHelper;
import app.widget.picker.EventBus;

public final class PaySuccessListener implements PayCallback {
    public final NorsaBexEditActivity activity;

    public PaySuccessListener(NorsaBexEditActivity norsaBexEditActivity) {
        this.activity = norsaBexEditActivity;
    }

    @Override
    public final void onPaySuccessful() {
        int unused = NorsaBexEditActivity.DEFAULT_PROGRESS;
        this.activity.saveWidget();
    }

    @Override
    public final void onVipPageFinished() {
        if (!PayHelper.isVip() && LazyFactory.isEnabled(this.activity, AdSlot.UNSUB_INCENTIVE) && !AdModuleRegistry.isPaused(this.activity, AdSlot.UNSUB_INCENTIVE)) {
            EventBus.showUnsubIncentive(null);
        }
    }
}
