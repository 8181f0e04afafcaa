// Stand-in for the AppLovin MAX SDK (not served): loads a plain placeholder native ad view; a click on it reports onNativeAdClicked.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * The SDK's loader also has destroy and render methods, which this stub lacks.
 */
public class MaxNativeAdLoader {

    private final String adUnitId;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String placement;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** Posts onNativeAdLoaded with a new placeholder view on the main Looper, or onNativeAdLoadFailed when there is no ad unit id. */
    public void loadAd() {
        // Always loads a placeholder unless the id is empty; the SDK fetches over the network and
        // may report no fill.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MaxNativeAdListener current = listener;
                if (current == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    current.onNativeAdLoadFailed(adUnitId, new MaxError() {
                        @Override
                        public int getCode() {
                            return -1;
                        }

                        @Override
                        public String getMessage() {
                            return "No ad unit id";
                        }

                        @Override
                        public String toString() {
                            return "MaxError(-1, No ad unit id)";
                        }
                    });
                    return;
                }
                final MaxAd ad = new MaxAd() {
                    @Override
                    public String toString() {
                        return "PlaceholderNative(" + adUnitId + ", " + placement + ")";
                    }
                };
                MaxNativeAdView view = new MaxNativeAdView(context);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaxNativeAdListener clicked = listener;
                        if (clicked != null) {
                            clicked.onNativeAdClicked(ad);
                        }
                    }
                });
                current.onNativeAdLoaded(view, ad);
            }
        });
    }
}
