/*
 * Payment callback for the subscription guide. A successful payment runs the hide action at once.
 * Closing the VIP page without VIP hands the same action to showUnsubIncentiveThen, if the
 * incentive slot is enabled and not paused.
 */
package app.widget.edit;

import ads.module.AdModuleRegistry;

import app.jigsaw.LazyFactory;
import app.pay.PayCallback;
import app.pay.PayHelper;
import app.widget.picker.EventBus;

import com.ads.base.AdSlot;

public final class VipFinishListener implements PayCallback {
    public final kotlin.jvm.functions.Function0<kotlin.Unit> callback;
    public final SubGuideActivity host;

    public VipFinishListener(SubGuideActivity subGuideActivity, HideGroupAction hideGroupAction) {
        this.callback = hideGroupAction;
        this.host = subGuideActivity;
    }

    @Override
    public final void onPaySuccessful() {
        this.callback.invoke();
    }

    @Override
    public final void onVipPageFinished() {
        if (!PayHelper.isVip()) {
            SubGuideActivity subGuideActivity = this.host;
            boolean z = LazyFactory.isEnabled(subGuideActivity, AdSlot.UNSUB_INCENTIVE) && !AdModuleRegistry.isPaused(subGuideActivity, AdSlot.UNSUB_INCENTIVE);
            // If the user is VIP, or the slot is off or paused, this path never runs the callback.
            if (z) {
                EventBus.showUnsubIncentiveThen(null, this.callback);
            }
        }
    }
}
