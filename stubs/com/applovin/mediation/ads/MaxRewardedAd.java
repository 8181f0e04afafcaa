// Stand-in for the AppLovin MAX SDK (not served): loads a plain placeholder rewarded ad; showing it reports displayed, video started and completed, rewarded, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;
    private boolean destroyed;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** One rewarded ad per ad unit id. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null || ad.destroyed) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /** Posts onAdLoaded on the main Looper, or onAdLoadFailed when there is no ad unit id. */
    public void loadAd() {
        // Every load succeeds unless the id is empty; the SDK fetches over the network and can
        // fail with no fill.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MaxRewardedAdListener current = listener;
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

    /** Uses up the loaded ad and plays it through to the reward, or posts onAdDisplayFailed when none is ready. */
    public void showAd(String placement) {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MaxRewardedAdListener current = listener;
                if (destroyed || current == null) {
                    return;
                }
                if (ad == null) {
                    current.onAdDisplayFailed(placeholderAd(), error("No ad is ready"));
                    return;
                }
                // The whole sequence, reward included, fires in one post with no video shown; in
                // the SDK each callback follows real playback and onAdHidden waits for the user to
                // close the ad.
                current.onAdDisplayed(ad);
                current.onRewardedVideoStarted(ad);
                current.onRewardedVideoCompleted(ad);
                current.onUserRewarded(ad, new MaxReward() {
                    @Override
                    public String toString() {
                        return "PlaceholderReward";
                    }
                });
                current.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        loadedAd = null;
        synchronized (MaxRewardedAd.class) {
            INSTANCES.remove(adUnitId);
        }
    }

    private MaxAd placeholderAd() {
        return new MaxAd() {
            @Override
            public String toString() {
                return "PlaceholderRewarded(" + adUnitId + ")";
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
