/*
 * Builds banner, interstitial and rewarded ad objects around one shared AdSdkProxy, wraps each in
 * its load task, and passes that task to q.J. The constructor creates the proxy from the config
 * string and gives it to the ScarAdapterDelegate stored in a. Every ad built afterwards uses the
 * same proxy. The interstitial and rewarded tasks receive this adapter so a successful load can be
 * recorded through its b field. The banner task gets no such reference.
 */
package app.ads.scar;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.activity.q;

import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import app.ads.AdPlacement;
import app.ads.BannerAd;
import app.ads.InterstitialAd;
import app.ads.RewardedAd;

public final class ScarAdapter extends i_2 {

    public final AdSdkProxy adSdk;

    public ScarAdapter(c_2<j_2> gmaWrapper, String configString) {
        super(gmaWrapper);

        // Created before a is set, so the delegate and every later ad share this one proxy
        // instance.
        adSdk = new AdSdkProxy(new AdConfig(configString));

        this.a = new ScarAdapterDelegate(adSdk);
    }

    @Override
    public final void a(Context context, RelativeLayout banner, AdPlacement adRequest,
                  int size, int sizeMode, ScarBannerAdHandler bannerAdHandler) {
        // The inherited field d goes to every ad type along with the shared proxy and the caller's
        // handler. Only the banner also receives size and sizeMode.
        BannerAd bannerAd = new BannerAd(context, banner, adSdk, adRequest, size, sizeMode, d, bannerAdHandler);

        // This method does not load anything itself. Loading starts only when the task's run
        // method is invoked.
        q.J(new BannerLoadTask(bannerAd));
    }

    @Override
    public final void b(Context context, AdPlacement adRequest, ScarInterstitialAdHandler interstitialAdHandler) {
        InterstitialAd adLoader = new InterstitialAd(context, adSdk, adRequest, d, interstitialAdHandler);

        // Passing this lets the task record the ad with this adapter after a successful load.
        q.J(new InterstitialLoadTask(this, adLoader, adRequest));
    }

    @Override
    public final void c(Context context, AdPlacement adRequest, ScarRewardedAdHandler scarRewardedAdHandler) {
        RewardedAd adLoader = new RewardedAd(context, adSdk, adRequest, d, scarRewardedAdHandler);

        q.J(new RewardedLoadTask(this, adLoader, adRequest));
    }

}
