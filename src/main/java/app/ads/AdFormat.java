/*
 * Enumerates the three ad formats: interstitial, rewarded and banner.
 */
package app.ads;

public enum AdFormat {
    INTERSTITIAL,
    REWARDED,
    BANNER,
}
