/*
 * Runnable that starts loading a prepared banner ad by calling its load method with a null
 * listener.
 */
package app.ads.scar;

import app.ads.BannerAd;

public final class BannerLoadTask implements Runnable {

    public final BannerAd loader;

    public BannerLoadTask(BannerAd bannerAd) {
        loader = bannerAd;
    }

    @Override
    public final void run() {
        loader.load(null);
    }
}
