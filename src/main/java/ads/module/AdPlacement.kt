/*
 * Lists the two ad modules a build can be set up with.
 */
package ads.module

/**
 * The ad module a build uses: AD_CN for the China channels, AD_GP for Google Play.
 */
enum class AdPlacement {
    AD_CN,
    AD_GP,
}
