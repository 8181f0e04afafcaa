/*
 * Wraps one slot's MaxRewardedAd. The ads.applovin manager holds the ad, the loaded list, the
 * activity and the load and interaction listeners, and its adListener is set on each new ad.
 * loadAd fills the manager's activity and load listener after its checks, then either reports a
 * ready ad or fetches a fresh MaxRewardedAd instance. showAd swaps the load listener for the show
 * callback before showing. destroy and finish both tear down the manager; finish also destroys the
 * ad itself.
 */
package app.ads.loaders

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import ads.adapter.AdPrerequisiteChecker
import ads.applovin.AdSlotRegistry
import logging.Logger
import app.util.ListUtils
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback
import com.applovin.mediation.ads.MaxRewardedAd

/**
 * The AppLovin rewarded ad of one slot. The SDK callbacks go through the slot's
 * ads.applovin.RewardedAdController, which reports the reward as onAdComplete.
 */
class RewardedAdController(mContext: Context, mAdPlacement: AdSlot) : AdController() {
	private val context: Context? = mContext
	private val placement: AdSlot = mAdPlacement
	/**
	 * The context is cast to Activity when this object is built, so mContext must be an Activity
	 * or construction throws ClassCastException.
	 */
	private val manager = ads.applovin.RewardedAdController(mContext as Activity, mAdPlacement)

	/**
	 * Checks run in order: network, context, activity state, slot, SDK init, then the slot rules;
	 * the first failure is reported once. A ready ad is reported at once, else a load starts.
	 */
	override fun loadAd(loadCallback: AdLoadCallback) {
		// Unlike the native controller, the network is checked before the context type, so a
		// non-Activity context without network reports NoNetwork.
		if (!ListUtils.isNetworkAvailable(context)) {
			loadCallback.onLoadError(placement, AdErrorCode.NoNetwork)
			return
		}
		val ex = context as? Activity
		if (ex == null) {
			loadCallback.onLoadError(placement, AdErrorCode.ContextIsWrong)
			return
		}
		if (ex.isFinishing || ex.isDestroyed) {
			loadCallback.onLoadError(placement, AdErrorCode.ActivityIsDestroyed)
			return
		}
		val slot = AdSlotRegistry.getSlot(placement)
		if (slot == null) {
			Logger.e(TAG, "${placement.name} cannot load because of NoSid")
			loadCallback.onLoadError(placement, AdErrorCode.NoSid)
			return
		}
		if (!AdSlotRegistry.isSdkInitialized(ex)) {
			Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> Applovin Ad sdk is not initialized Complete ")
			loadCallback.onLoadError(placement, AdErrorCode.InitNotComplete)
			return
		}
		AdPrerequisiteChecker.check(ex, placement)?.let {
			Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> cannot show because of ${it.name}")
			loadCallback.onLoadError(placement, it)
			return
		}
		// The activity and load listener are set on the manager before the ready check, so this
		// caller receives the manager's later load events.
		manager.activity = ex
		manager.loadListener = loadCallback
		val rewardedAd = manager.rewardedAd
		// A ready ad is reused only if the loaded list also has an entry, because that entry is
		// the object reported as loaded.
		if (rewardedAd != null && rewardedAd.isReady && manager.loadedAds.isNotEmpty()) {
			loadCallback.onAdLoaded(placement, manager.loadedAds.first())
			return
		}
		loadCallback.onLoadStart(placement)
		Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> loading")
		val ad = MaxRewardedAd.getInstance(slot.adUnitId, ex)
		manager.rewardedAd = ad
		// The manager's listener is set before loadAd, so the first load event already reaches the
		// manager.
		ad.setListener(manager.adListener)
		ad.loadAd()
	}

	override fun showAd(ad: Any?, container: ViewGroup?, callback: AdViewCallback?) {
		val ex = context as? Activity
		if (ex == null) {
			callback?.onShowError(placement, AdErrorCode.ContextIsWrong)
			return
		}
		// Here the slot is looked up before the activity state, so a missing slot reports NoSid
		// even for a finishing activity.
		val slot = AdSlotRegistry.getSlot(placement)
		if (slot == null) {
			callback?.onShowError(placement, AdErrorCode.NoSid)
			return
		}
		if (ex.isFinishing || ex.isDestroyed) {
			callback?.onShowError(placement, AdErrorCode.ActivityIsDestroyed)
			return
		}
		val rewardedAd = manager.rewardedAd
		if (rewardedAd == null || !rewardedAd.isReady) {
			Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> cannot show because of ${AdErrorCode.AdIsNotReady.name}")
			callback?.onShowError(placement, AdErrorCode.AdIsNotReady)
			return
		}
		// The shown ad is used up, so it leaves the loaded list; the reload after it closes is kept
		// for the next load instead of being reported to this one.
		manager.loadedAds.clear()
		manager.loadListener = null
		// From here on, the manager's display events go to this show's callback.
		manager.interactionListener = callback
		rewardedAd.showAd(slot.adPlacement)
		Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> show")
	}

	override fun loadAdInView(ad: Any?, container: ViewGroup?, loadCallback: AdLoadCallback, callback: AdViewCallback?) {
		// The loaded ad reaches showAd through ForwardingAdListener.
		loadAd(ForwardingAdListener(loadCallback, this, container, callback))
	}

	override fun destroy() {
		manager.destroy()
	}

	/**
	 * Unlike destroy, finish also destroys the loaded rewarded ad.
	 */
	override fun finish() {
		manager.destroy()
		manager.rewardedAd?.destroy()
		// Clearing the reference makes the next loadAd create a new ad instead of finding this
		// destroyed one.
		manager.rewardedAd = null
	}

	override fun pause() {}

	override fun resume() {}

	companion object {
		private const val TAG = "adapi-aplv-Rew"
	}
}
