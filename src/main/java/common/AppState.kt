package common

import ads.module.AdPlacement

/**
 * Process-wide state the splash sets up for the rest of the app.
 */
object AppState {
    /**
     * The ad module in use; the ad loaders and the feed ads look their adapter up by it.
     */
    @JvmField
    var adPlatform: AdPlacement? = null
}
