// Stand-in for the AppLovin MAX SDK (not served): a loaded ad; the stand-in's ads are plain placeholders.
package com.applovin.mediation;

/**
 * Has no members here; the SDK's MaxAd reports its format, ad unit id and network.
 */
public interface MaxAd {
}
