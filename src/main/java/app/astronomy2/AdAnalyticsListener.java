/*
 * Reports each stage of the astronomy ad slot to analytics. Every callback builds a fresh
 * one-entry Bundle and hands it to Analytics.logEvent. Four callbacks use the event name as both
 * key and value, while the load-error and cannot-show callbacks put a reason in the value.
 */
package app.astronomy2;

import android.os.Bundle;

import androidx.activity.q;
import app.main.Analytics;

import ad.dayword.AdPositionController;
import aderror.AdLoadError;
import com.ads.base.AdErrorCode;

public final class AdAnalyticsListener implements AdPositionController.AdListener {

    @Override
    public final void onLoadStarted() {
        Bundle bundle = new Bundle();
        bundle.putString("show_astronomy_ad", "show_astronomy_ad");
        Analytics.logEvent(bundle);
    }

    @Override
    public final void onLoadError(AdLoadError loadError) {
        String reason = loadError.errorMessage();
        // A null error message is replaced with "unknown", so the fail event always carries a text
        // reason.
        if (reason == null) {
            reason = "unknown";
        }
        Bundle bundle = new Bundle();
        bundle.putString("request_astronomy_ad_fail", reason);
        Analytics.logEvent(bundle);
    }

    @Override
    public final void onAdLoaded() {
        Bundle bundle = new Bundle();
        bundle.putString("request_astronomy_ad_success", "request_astronomy_ad_success");
        Analytics.logEvent(bundle);
    }

    @Override
    public final void onAdClicked() {
        Bundle bundle = new Bundle();
        bundle.putString("click_astronomy_ad", "click_astronomy_ad");
        Analytics.logEvent(bundle);
    }

    @Override
    public final void onHideLoading() {
        Bundle bundle = new Bundle();
        bundle.putString("astronomy_ad_show_error", "astronomy_ad_show_error");
        Analytics.logEvent(bundle);
    }

    @Override
    public final void onCannotShow(AdErrorCode error) {
        Bundle bundle = new Bundle();
        // The reason is the enum constant's name, so renaming an AdErrorCode constant changes what
        // analytics records.
        bundle.putString("astronomy_ad_cannot_show_reason", error.name());
        Analytics.logEvent(bundle);
    }
}
