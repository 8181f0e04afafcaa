/*
 * Runnable that starts loading a rewarded ad and, once the load reports success, hands the
 * placement id and the ad to the adapter's b.put. The adapter, ad and placement are fixed when the
 * task is built; run creates the listener and then starts the load.
 */
package app.ads.scar;

import app.ads.AdLoadListener;
import app.ads.AdPlacement;
import app.ads.RewardedAd;

public final class RewardedLoadTask implements Runnable {

    public final RewardedAd adLoader;

    public final ScarAdapter adapter;

    public final AdPlacement adRequest;

    public RewardedLoadTask(ScarAdapter adapter, RewardedAd ad, AdPlacement adRequest) {
        this.adapter = adapter;
        this.adLoader = ad;
        this.adRequest = adRequest;
    }

    @Override
    public final void run() {
        AdLoadListener adLoadListener = new AdLoadListener() {
            @Override
            public final void onAdLoaded() {
                // keep the loaded ad under its placement
                adapter.b.put(adRequest.placementId, adLoader);
            }
        };

        // Nothing is recorded with the adapter unless the listener's onAdLoaded is called.
        adLoader.load(adLoadListener);
    }
}
