// Stand-in for the AppLovin MAX SDK (not served): loads a plain placeholder interstitial; showing it reports displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {

    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAd loadedAd;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Posts onAdLoaded on the main Looper, or onAdLoadFailed when there is no ad unit id. */
    public void loadAd() {
        // Every load succeeds unless the id is empty; the SDK fetches over the network and can
        // fail with no fill.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MaxAdListener current = listener;
                if (destroyed || current == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    current.onAdLoadFailed(adUnitId, error("No ad unit id"));
                    return;
                }
                MaxAd ad = placeholderAd();
                loadedAd = ad;
                current.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return !destroyed && loadedAd != null;
    }

    /** Uses up the loaded ad: posts onAdDisplayed then onAdHidden, or onAdDisplayFailed when none is ready. */
    public void showAd(String placement) {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MaxAdListener current = listener;
                if (destroyed || current == null) {
                    return;
                }
                if (ad == null) {
                    current.onAdDisplayFailed(placeholderAd(), error("No ad is ready"));
                    return;
                }
                // Displayed and hidden fire together in one post; in the SDK, onAdHidden waits
                // until the user closes the ad.
                current.onAdDisplayed(ad);
                current.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        loadedAd = null;
    }

    private MaxAd placeholderAd() {
        return new MaxAd() {
            @Override
            public String toString() {
                return "PlaceholderInterstitial(" + adUnitId + ")";
            }
        };
    }

    private static MaxError error(final String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return -1;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String toString() {
                return "MaxError(-1, " + message + ")";
            }
        };
    }
}
