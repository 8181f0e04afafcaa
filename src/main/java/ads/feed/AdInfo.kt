/*
 * Pairs an ad object, possibly null, with its requested position.
 */
package ads.feed

data class AdInfo(
    val position: Int,
    val adObject: Any?,
)
