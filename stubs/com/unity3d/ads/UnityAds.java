// Stand-in for the Unity Ads SDK (not served): holds the show-completion states, only named as a type by the sources.
package com.unity3d.ads;

public final class UnityAds {

    private UnityAds() {
    }

    /** How a shown ad ended. */
    public enum UnityAdsShowCompletionState {
        COMPLETED,
        SKIPPED
    }
}
