// Stand-in for the Unity Ads SDK (not served): the banner view type, only named by the sources (their call on it uses a shrunk SDK-internal name).
package com.unity3d.services.banners;

public final class BannerView {

    private BannerView() {
    }
}
