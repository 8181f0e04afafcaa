// Stand-in for the AppLovin MAX SDK (not served): the native ad type, only named as a type by the sources.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {

    MaxNativeAd() {
    }
}
