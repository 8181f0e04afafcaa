// Stand-in for the AppLovin MAX SDK (not served): the ad placer type, only named as a type by the sources.
package com.applovin.mediation.nativeAds.adPlacer;

public class MaxAdPlacer {

    MaxAdPlacer() {
    }
}
