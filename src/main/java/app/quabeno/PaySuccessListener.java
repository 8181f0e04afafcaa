/*
 * Payment callback for QuabeNoFragment: after a successful purchase it sets AdRegistry.initialized
 * from the premium status, redraws the list and rebinds the mediation ad view's content.
 */
package app.quabeno;

import app.pay.PayCallback;
import app.pay.PayHelper;

import com.ads.base.AdRegistry;
import com.ads.base.BaseAdView;

public final class PaySuccessListener implements PayCallback {

    public final QuabeNoFragment owner;

    public PaySuccessListener(final QuabeNoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onVipPageFinished() {
    }

    @Override
    public void onPaySuccessful() {
        AdRegistry.initialized = PayHelper.isPremium2();
        owner.adapter.notifyDataSetChanged();
        // adLoader and its mediationAdapter may each be null, so both are checked before
        // rebinding.
        if (null != owner.adLoader) {
            final BaseAdView adapter = owner.adLoader.mediationAdapter;
            if (null != adapter) {
                adapter.bindContent();
            }
        }
    }
}
