package app.mimetec;

import android.os.Bundle;

import androidx.activity.q;

import ad.dayword.AdPositionController;
import aderror.AdLoadError;
import com.ads.base.AdErrorCode;

/**
 * Reports the ad steps of the daily-word list as analytics events (one key per step), as the
 * astronomy list does for its own slot.
 */
public final class MimeTecAdCallback implements AdPositionController.AdListener {

    @Override
    public final void onLoadStarted() {
        Bundle bundle = new Bundle();
        bundle.putString("show_daily_word_ad", "show_daily_word_ad");
        q.y(bundle);
    }

    @Override
    public final void onLoadError(AdLoadError loadError) {
        String reason = loadError.errorMessage();
        if (reason == null) {
            reason = "unknown";
        }
        Bundle bundle = new Bundle();
        bundle.putString("request_daily_word_ad_fail", reason);
        q.y(bundle);
    }

    @Override
    public final void onAdLoaded() {
        Bundle bundle = new Bundle();
        bundle.putString("request_daily_word_ad_success", "request_daily_word_ad_success");
        q.y(bundle);
    }

    @Override
    public final void onAdClicked() {
        Bundle bundle = new Bundle();
        bundle.putString("click_daily_word_ad", "click_daily_word_ad");
        q.y(bundle);
    }

    @Override
    public final void onHideLoading() {
        Bundle bundle = new Bundle();
        bundle.putString("daily_word_ad_show_error", "daily_word_ad_show_error");
        q.y(bundle);
    }

    @Override
    public final void onCannotShow(AdErrorCode error) {
        Bundle bundle = new Bundle();
        bundle.putString("daily_word_ad_cannot_show_reason", error.name());
        q.y(bundle);
    }
}
