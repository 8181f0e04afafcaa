// Stand-in for the Unity Ads SDK (not served): the token listener type, only named as a type by the sources.
package com.unity3d.ads;

public interface IUnityAdsTokenListener {
}
