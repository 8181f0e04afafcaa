/*
 * Coordinates ads for one feed list: a lazily built loader chain fetches ad objects, an
 * AdPositionMapper decides which adapter rows are ad slots, and adInfoMap holds the AdInfo loaded
 * for each such row. Loads run one at a time from the needLoadAdList queue, and each callback
 * clears loadingPosition and starts the next. bindView either shows a row's loaded ad in its
 * container or asks the chain to load into it. Load results are reported through adListener and
 * changeListener. updateNeedShowPositions has to run whenever the content count changes, so that
 * the mapper's slots match the data.
 */
package ads.feed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ads.adapter.ChainedAdLoader
import aderror.AdLoadError
import com.ads.base.AbsAdLoaderChain
import com.ads.base.AdDefaultPosition
import com.ads.base.AdErrorCode
import com.ads.base.AdListener
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewType
import com.telnerex.magicwidgets.R
import logging.Logger
import java.util.LinkedList

class AdController(
    val activity: Activity,
    val adPlacement: AdSlot,
    adLayoutType: AdViewType,
    private val adDefaultPosition: AdDefaultPosition,
    val changeListener: AdChangeListener
) {
    companion object {
        private const val TAG = "ad-Inter"
    }

    /**
     * Receives the adapter position of an ad row that changed or went away; onAdChanged is called
     * after a load lands in adInfoMap, and loadAds does not read its Boolean result.
     */
    interface AdChangeListener {
        fun onAdRemoved(position: Int, adInfo: AdInfo)
        fun onAdChanged(position: Int, adInfo: AdInfo): Boolean
    }

    var adListener: AdListener? = null
    val adLayout by lazy { AdLayoutBinder(adLayoutType) }
    val loader: ChainedAdLoader by lazy {
        ChainedAdLoader.buildChain(activity, adPlacement)
    }
    /**
     * Built on first use from loader.getFirst and loader.getInterval, each given the matching
     * adDefaultPosition value, so reading it also builds the loader.
     */
    val positionMapper by lazy {
        AdPositionMapper(
            loader.getFirst(adDefaultPosition.first),
            loader.getInterval(adDefaultPosition.interval)
        )
    }
    /**
     * Queue of positions waiting for a load; loadAds takes from the head, and bindView drops a
     * row's position when that row has no AdInfo.
     */
    val needLoadAdList by lazy { LinkedList<Int>() }
    private val failedAdList by lazy { LinkedList<Int>() }
    /**
     * Position currently loading, or -1 when idle; it keeps loads from overlapping.
     */
    private var loadingPosition = -1
    /**
     * Loaded ads keyed by adapter row (the mapper's ad position), not by the content position
     * stored inside AdInfo.
     */
    val adInfoMap by lazy { HashMap<Int, AdInfo>() }

    fun bindView(position: Int, view: View) {
        Logger.e(TAG, "bindView:[$position]")
        val adInfo = adInfoMap[position]
        if (adInfo == null) {
            // A row with no AdInfo is taken out of the load queue, so loadAds won't fetch for it;
            // the row still shows the placeholder below.
            needLoadAdList.remove(position)
            Logger.e(TAG, "[$position] ad info is null")
        }
        val chain: AbsAdLoaderChain? = loader
        val listener = AdControllerListener(this)
        val adContainer: ViewGroup? = view.findViewById(R.id.ad_container)
        if (adContainer != null) {
            val placeholder: ImageView? = view.findViewById(R.id.ad_placeholder)
            // Clearing first keeps a recycled holder from showing a previous row's ad.
            adContainer.removeAllViews()
            if (adInfo == null) {
                placeholder?.visibility = View.VISIBLE
            } else {
                val adObject = adInfo.adObject
                // no ad object yet: load one into the container, otherwise show the loaded one
                if (adObject == null) {
                    placeholder?.visibility = View.VISIBLE
                    chain?.loadAdInView(
                        null, adContainer,
                        ListenerAdapter(listener, position),
                        ImageAdCallback(listener, placeholder, adInfo, position, adContainer)
                    )
                } else {
                    placeholder?.visibility = View.GONE
                    chain?.showAd(
                        adObject, adContainer,
                        ImageAdCallback(listener, placeholder, adInfo, position, adContainer)
                    )
                }
            }
        }
    }

    fun toOriginPosition(position: Int): Int {
        return positionMapper.toContentPosition(position)
    }

    fun loadAds() {
        // A call made while a load is running just returns; the running load's callback restarts
        // the queue when it finishes.
        if (loadingPosition >= 0) {
            return
        }
        if (needLoadAdList.isEmpty()) {
            return
        }
        val current = needLoadAdList.removeAt(0)
        loadingPosition = current
        Logger.e(TAG, "loadAds load start pos=$loadingPosition")
        // Captured so each callback works on the position it was started for, even after
        // loadingPosition is reset.
        val loadInfo = loadingPosition
        loader.loadAd(object : AdLoadCallback {
            fun onAdImpression(slot: AdSlot) {
                adListener?.onAdImpression(loadInfo)
            }

            override fun onAdLoaded(slot: AdSlot?, ad: Any?) {
                Logger.e(TAG, "loadAds load start onAdLoaded")
                val position = loadInfo
                if (ad != null) {
                    // Turns the queued position into an adapter row; e.g. with no shown ads, slots
                    // [2, 7] and 10 content items, any position gives row 2, and -1 means no slot
                    // is in range.
                    val adPos = positionMapper.toAdPosition(position)
                    if (adPos == -1) {
                        Logger.e(TAG, "Can not add AD")
                    } else {
                        val adInfo = AdInfo(position, ad)
                        adInfoMap[adPos] = adInfo
                        changeListener.onAdChanged(adPos, adInfo)
                        // Recording the row as shown makes the next toAdPosition call pick the
                        // following free slot.
                        positionMapper.addAdPosition(adPos)
                    }
                }
                // Reached even when ad is null, so the queue keeps moving.
                adListener?.onAdLoaded(position)
                loadingPosition = -1
                loadAds()
            }

            override fun onLoadError(slot: AdSlot?, reason: AdErrorCode) {
                loadingPosition = -1
                Logger.e(TAG, "loadAds load start isADCanShow,reason=${reason.name}")
                // The next load starts before this position is marked failed.
                loadAds()
                //只标记广告位
                val position = loadInfo
                // Each failed position is kept only once.
                if (!failedAdList.contains(position)) {
                    failedAdList.add(position)
                }
                adListener?.onAdCannotShow(reason)
            }

            override fun onLoadFailed(slot: AdSlot?, error: AdLoadError) {
                Logger.e(TAG, "loadAds[$slot] load start onAdError")
                val position = loadInfo
                //只标记广告位
                if (!failedAdList.contains(position)) {
                    failedAdList.add(position)
                }
                adListener?.onAdFailed(
                    AdLoadError(-1, "load error"), position
                )
                // Reset only after the listener is told, then the next queued position is loaded.
                loadingPosition = -1
                loadAds()
            }
        })
    }

    fun updateNeedShowPositions(originCount: Int) {
        // Recomputes which adapter rows are ad slots for the new content count.
        positionMapper.updateCount(originCount)
    }
}
