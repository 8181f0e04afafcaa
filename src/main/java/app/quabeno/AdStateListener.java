/*
 * Ad event listener for one ImageGridFragment. Load, render, click, impression and failure events
 * pass the ad position and the fragment's categoryName to static helpers. A cannot-show event logs
 * its error-code name to Analytics, and removing an ad offers users who are not premium a
 * purchase. A successful purchase comes back through RewardPaySuccessListener, which refreshes the
 * fragment's VIP status.
 */
package app.quabeno;

import android.os.Bundle;

import aderror.AdLoadError;
import app.quabeno.OnlinePickerFragment.ImageGridFragment;
import app.pay.PayHelper;

import com.ads.base.AdErrorCode;
import com.ads.base.AdListener;
import app.main.Analytics;

public final class AdStateListener implements AdListener {

    public final ImageGridFragment owner;


    @Override
    public void onAdRendered(int i) {
        androidx.activity.q.C(i, owner.categoryName);
    }

    @Override
    public void onAdLoaded(int i) {
        androidx.activity.q.F(i, owner.categoryName);
    }

    @Override
    public void onAdClicked(int i) {
        androidx.activity.q.E(i, owner.categoryName);
    }

    @Override
    public void onAdImpression(int i) {
        androidx.activity.q.B(i, owner.categoryName);
    }

    @Override
    public void onAdFailed(AdLoadError adData, int i) {
        androidx.activity.q.D(i, owner.categoryName);
    }

    @Override
    public void onAdCannotShow(AdErrorCode adErrorCode) {
        final Bundle bundle = new Bundle();
        // The enum constant's name, not its ordinal, is logged as the reason.
        bundle.putString("online_img_ad_cannot_show_reason", adErrorCode.name());
        Analytics.logEvent(bundle);
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdRemoved() {
        // Premium users get no payment page when an ad is removed.
        if (!PayHelper.isPremium2()) {
            final Bundle bundle = new Bundle();
            bundle.putString("source", "oe_per");
            bundle.putString("category", "close_ad");
            PayHelper.startPayWithCallback(owner.getContext(), bundle, new RewardPaySuccessListener(this));
        }
    }

    public AdStateListener(final ImageGridFragment owner) {
        this.owner = owner;
    }
}
