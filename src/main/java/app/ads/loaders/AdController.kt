package app.ads.loaders

import com.ads.base.AdLoader

/**
 * One ad SDK's loader for one slot, as a link of the slot's loader chain.
 */
abstract class AdController : AdLoader {
	/**
	 * Ends this slot's ads: unlike destroy, which only drops the callbacks, it also releases the
	 * loaded ad.
	 */
	abstract fun finish()
}
