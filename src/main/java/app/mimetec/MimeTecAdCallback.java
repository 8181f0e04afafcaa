/*
 * Sends each ad step of the daily-word slot to analytics. Load start and click log their own
 * one-key event through event(). Load error, loaded, hide-loading and cannot-show pass
 * AdSlot.DAILY_WORD, plus the error where there is one, to q.
 */
package app.mimetec;

import android.os.Bundle;

import androidx.activity.q;
import app.main.Analytics;

import ad.dayword.AdPositionController;
import aderror.AdLoadError;
import com.ads.base.AdErrorCode;
import com.ads.base.AdSlot;

/**
 * Reports the ad steps of the daily-word list as analytics events (one key per step), as the
 * astronomy list does for its own slot (app.astronomy2.AdAnalyticsListener, whose keys name the
 * astronomy slot). The keys that every slot shares come from q's slot events.
 */
public final class MimeTecAdCallback implements AdPositionController.AdListener {

    private static void event(String key) {
        Bundle bundle = new Bundle();
        // The key is stored under itself, so a click's bundle holds the single entry
        // click_daily_word_ad mapped to click_daily_word_ad.
        bundle.putString(key, key);
        Analytics.logEvent(bundle);
    }

    @Override
    public final void onLoadStarted() {
        event("show_daily_word_ad");
    }

    @Override
    public final void onLoadError(AdLoadError loadError) {
        // Only the error's message goes along; a null loadError throws here before anything is
        // sent.
        q.G(AdSlot.DAILY_WORD, loadError.errorMessage());
    }

    @Override
    public final void onAdLoaded() {
        q.H(AdSlot.DAILY_WORD);
    }

    @Override
    public final void onAdClicked() {
        event("click_daily_word_ad");
    }

    @Override
    public final void onHideLoading() {
        q.x(AdSlot.DAILY_WORD);
    }

    @Override
    public final void onCannotShow(AdErrorCode error) {
        q.v(AdSlot.DAILY_WORD, error);
    }
}
