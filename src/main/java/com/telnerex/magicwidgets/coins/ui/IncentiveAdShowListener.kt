/*
 * Starts a rewarded video for the activity. It shows the loading indicator, logs a request event,
 * and loads activity.videoAd into adContainerView with a load callback and a view callback. Load
 * and show failures hide the indicator and toast a network error, while a successful load leaves
 * the indicator showing until the ad closes. Completing the ad grants the reward-video task and
 * marks it done in the list; closing the ad destroys its loader chain.
 */
package com.telnerex.magicwidgets.coins.ui

import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.q
import app.main.Analytics
import aderror.AdException
import aderror.AdLoadError
import app.daldalix.DaldaLixManager
import app.model.WidgetAction
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback
import com.telnerex.magicwidgets.R

class IncentiveAdShowListener(
    val activity: DaldaLixDetailActivity
) : DaldaLixDetailActivity.AdShowListener {
    override fun onAdShow() {
        val activity = activity
        // Hidden again only by onLoadError, onLoadFailed, onShowFailed and onAdClose; onShowError
        // and a successful load leave it visible.
        DaldaLixDetailActivity.setLoadingVisible(activity, true)
        val bundle = Bundle()
        val source = "DaldaLix"
        bundle.putString(
            "request_incentive_ad", if (TextUtils.isEmpty(source)) "unkonw" else source
        )
        Analytics.logEvent(bundle)
        // The load callback covers fetching the ad; the view callback covers showing it, the
        // reward and closing.
        activity.videoAd.load(activity.adContainerView, object : AdLoadCallback {
            override fun onAdLoaded(adSlot: AdSlot, response: Any?) {
            }
    
            override fun onLoadStart(adSlot: AdSlot) {
            }
    
            // Load errors arrive as an error code and load failures as an error object; both paths
            // hide the indicator and show the same toast.
            override fun onLoadError(adSlot: AdSlot, code: AdErrorCode) {
                Toast.makeText(
                    activity,
                    R.string.mw_network_error_try,
                    Toast.LENGTH_SHORT
                ).show()
                DaldaLixDetailActivity.setLoadingVisible(activity, false)
                q.z("DaldaLix", code)
            }
    
            override fun onLoadFailed(
                adSlot: AdSlot,
                error: AdLoadError
            ) {
                DaldaLixDetailActivity.setLoadingVisible(activity, false)
                Toast.makeText(
                    activity,
                    R.string.mw_network_error_try,
                    Toast.LENGTH_SHORT
                ).show()
                // A null error message is reported as unknown.
                q.I("DaldaLix", error.errorMessage().let { 
                    it ?: "unknown"
                })
            }
        }, object : AdViewCallback {
            // The task is granted in DaldaLixManager first, then marked done in the list. The
            // adapter may be null, and then only the grant happens.
            override fun onAdComplete(adSlot: AdSlot?) {
                val type = WidgetAction.OBTAIN_REWARD_VIDEO
                DaldaLixManager.tryObtainTask(activity, type)
                val adapter = activity.adapter
                if (adapter != null) {
                    adapter.markTaskDone(type)
                }
            }
    
            override fun onAdClose(adSlot: AdSlot) {
                DaldaLixDetailActivity.setLoadingVisible(activity, false)
                // Runs only after close; a null loader chain is skipped.
                activity.videoAd.loaderChain?.destroy()
            }
    
            override fun onShowFailed(
                adSlot: AdSlot,
                error: AdException
            ) {
                Toast.makeText(
                    activity,
                    R.string.mw_network_error_try,
                    Toast.LENGTH_SHORT
                ).show()
                DaldaLixDetailActivity.setLoadingVisible(activity, false)
                q.A(error.reason, "DaldaLix")
            }
    
            override fun onShowError(
                adSlot: AdSlot,
                code: AdErrorCode
            ) {
            }
    
            // Logged under a separate key from the request event sent before loading, so requests
            // and actual shows are recorded apart.
            override fun onAdShow(adSlot: AdSlot) {
                val bundle = Bundle()
                val source = "DaldaLix"
                bundle.putString(
                    "show_incentive_ad", if (TextUtils.isEmpty(source)) "unkonw" else source
                )
                Analytics.logEvent(bundle)
            }
    
            // Each click logs one event with the fixed source name.
            override fun onAdClick(adSlot: AdSlot) {
                val bundle = Bundle()
                val source = "DaldaLix"
                bundle.putString(
                    "click_incentive_ad", if (TextUtils.isEmpty(source)) "unkonw" else source
                )
                Analytics.logEvent(bundle)
            }
    
        })
    }
}
