/*
 * Pairs an AppLovin ad unit id with the placement name used in log lines.
 */
package ads.applovin

data class ApplovinAdSlot(
    val adUnitId: String,
    val adPlacement: String,
)
