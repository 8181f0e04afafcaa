// Stand-in for the Unity Ads SDK (not served): told when initialisation has completed.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {

    void onInitializationComplete();
}
