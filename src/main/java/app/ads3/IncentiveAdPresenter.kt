/*
 * Requests a rewarded ad for one source through a loader created on first use, and covers rootView
 * with a full-size loading view while the ad loads. loadAndShowAd logs a request event, shows that
 * view and passes two callback objects to the loader. Load events hide the view, and failures end
 * with onFinish. Show events are logged and relayed to the caller's IncentiveAdCallback. The
 * loader chain is destroyed when the ad closes or when close() is called.
 */
package app.ads3

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.q
import app.main.Analytics
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import ads.module.AdLoader
import ads.module.AdModuleRegistry
import aderror.AdException
import aderror.AdLoadError

class IncentiveAdPresenter(val context: Context, val source: String, val adSlot: AdSlot) {

    /**
     * Built once from context and adSlot, so close() and onAdClose reach the same loaderChain
     * through it.
     */
    val adManager: AdLoader by lazy { AdModuleRegistry.createLoader(context, adSlot) }
    var loadingView: LoadingView? = null
    var isLoadingShown = false


    fun setLoadingVisible(rootView: ViewGroup, visible: Boolean) {
        isLoadingShown = visible
        if (visible) {
            if (loadingView == null) {
                loadingView = LoadingView(rootView.context)
                // lp is a new params object for the loading view only, so rootView keeps its own
                // width and height.
                val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                loadingView?.layoutParams = lp
            }
            // Detach first, because ViewGroup.addView throws IllegalStateException for a view that
            // still has a parent, as when rootView differs between calls or the view is already
            // shown.
            if (loadingView?.parent != null) (loadingView?.parent as ViewGroup).removeView(loadingView)
            rootView.addView(loadingView)
        } else rootView.removeView(loadingView)

    }

    /** Ends the presenter's ad: its loader chain is destroyed (the dialog that showed it closed). */
    fun close() {
        adManager.loaderChain?.destroy()
    }

    interface IncentiveAdCallback {
        fun onStart()
        fun onFinish()
        fun onAdClosed()
        fun onRewardEarned(reward: String)
        fun onAdShowed()
    }

    // 请求并展示激励广告
    fun loadAndShowAd(
        context: Context,
        rootView: ViewGroup,
        playAdCallback: IncentiveAdCallback
    ) {
        val bundle = Bundle()
        // An empty source is logged under a fixed placeholder, and every event below repeats that
        // substitution.
        bundle.putString(
            "request_incentive_ad",
            if (TextUtils.isEmpty(source)) "unkonw" else source
        )
        Analytics.logEvent(bundle)
        // Per-call flag. It is set by onAdComplete and read in onAdClose.
        var isReward = false
        setLoadingVisible(rootView, true)
        adManager.load(rootView, object : AdLoadCallback {
            // The loading view is hidden first, then the caller gets onStart and onFinish back to
            // back; only NoNetwork also shows a toast.
            override fun onLoadError(slot: AdSlot?, code: AdErrorCode) {
                setLoadingVisible(rootView, false)
                playAdCallback.onStart()
                q.z(source, code)
                // 加载失败
                if (code == AdErrorCode.NoNetwork) Toast.makeText(context, R.string.mw_network_error_try, Toast.LENGTH_SHORT).show()
                playAdCallback.onFinish()
            }

            override fun onLoadStart(slot: AdSlot?) {}

            override fun onAdLoaded(slot: AdSlot?, any: Any?) {
                val bundle = Bundle()
                bundle.putString("request_incentive_ad_success", if (TextUtils.isEmpty(source)) "unkonw" else source)
                Analytics.logEvent(bundle)
                setLoadingVisible(rootView, false)
            }

            // Unlike onLoadError, this path shows a toast for every failure and skips onStart.
            override fun onLoadFailed(slot: AdSlot?, error: AdLoadError) {
                q.I(source, error.errorMessage() ?: "unknown")
                setLoadingVisible(rootView, false)
                Toast.makeText(context, R.string.mw_failed_to_load_video, Toast.LENGTH_SHORT).show()
                playAdCallback.onFinish()
            }
        }, object : AdViewCallback {
            override fun onShowError(slot: AdSlot?, code: AdErrorCode) {}

            override fun onAdComplete(slot: AdSlot?) {
                isReward = true
                playAdCallback.onRewardEarned(source)
            }

            override fun onAdShow(slot: AdSlot?) {
                val bundle = Bundle()
                bundle.putString("show_incentive_ad", if (TextUtils.isEmpty(source)) "unkonw" else source)
                Analytics.logEvent(bundle)
                playAdCallback.onAdShowed()
            }

            override fun onAdClick(slot: AdSlot?) {
                val bundle = Bundle()
                bundle.putString("click_incentive_ad", if (TextUtils.isEmpty(source)) "unkonw" else source)
                Analytics.logEvent(bundle)
            }

            // Example: closing before completion leaves isReward false, so the caller gets no
            // onAdClosed; the loader chain is destroyed either way.
            override fun onAdClose(slot: AdSlot?) {
                if (isReward) playAdCallback.onAdClosed()
                adManager.loaderChain?.destroy()
            }

            // Ends with onFinish and leaves the loading view as it is.
            override fun onShowFailed(slot: AdSlot?, exception: AdException) {
                q.A(exception.reason, source)
                playAdCallback.onFinish()
            }
        })
    }

}
