package com.unity3d.services.banners.view;

/**
 * Stand-in for Unity Ads' SCAR banner container: the app posts its SDK-internal step (a) as a
 * runnable; with no SDK here there is no banner, and the step does nothing.
 */
public class ScarBannerContainer {

    public static void a(ScarBannerContainer container) {
    }
}
