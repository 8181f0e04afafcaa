/*
 * Wraps a content adapter and inserts ad rows into its list. Every row decision goes through
 * adController.positionMapper. Reserved rows get AD_VIEW_TYPE and are bound by
 * AdController.bindView. Other rows are translated to content indices and handed to originAdapter.
 * An observer on originAdapter recomputes the slots when content changes and re-sends each change
 * in wrapped row numbers. recyclerView is held only while the adapter is attached, and
 * notifications are sent only then.
 */
package ads.feed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ads.base.AdDefaultPosition
import com.ads.base.AdRegistry
import com.ads.base.AdSlot
import com.ads.base.AdViewType
import com.telnerex.magicwidgets.R
import logging.Logger

class AdRecyclerAdapter(
    private val activity: Activity,
    private val adPlacement: AdSlot,
    private val originAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    adLayoutType: AdViewType,
    adDefaultPosition: AdDefaultPosition
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TAG = "ad-adapt"

        // view type reserved for ad items
        private const val AD_VIEW_TYPE = -231
    }

    var recyclerView: RecyclerView? = null
    /**
     * Created on first use with an AdapterNotifier, so load results come back to this adapter as
     * item notifications.
     */
    val adController: AdController by lazy {
        AdController(
            activity,
            adPlacement,
            adLayoutType,
            adDefaultPosition,
            AdapterNotifier(this)
        )
    }

    override fun getItemCount(): Int {
        return adController.run {
            val originCount = originAdapter.itemCount
            // Empty content shows no rows at all, not even ad slots.
            if (originCount == 0) 0 else positionMapper.toTotalCount(originCount)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (adController.positionMapper.needShowAdPositionList.contains(position)) {
            AD_VIEW_TYPE
        } else {
            // Content rows are delegated with their translated index.
            val originPosition = adController.toOriginPosition(position)
            originAdapter.getItemViewType(originPosition)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An exception from binding either kind of row is caught here and does not leave
        // onBindViewHolder.
        try {
            if (getItemViewType(position) == AD_VIEW_TYPE) {
                adController.bindView(position, holder.itemView)
            } else {
                val originPosition = adController.toOriginPosition(position)
                Logger.e(TAG, "position=$position,originPosition=$originPosition")
                originAdapter.onBindViewHolder(holder, originPosition)
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == AD_VIEW_TYPE) {
            val context: Context = parent.context
            val inflater = LayoutInflater.from(context)
            // The layout is picked by the enum's ordinal; ordinal 1 and any ordinal above 5 use
            // the default layout.
            val layoutRes = when (adController.adLayout.adLayoutType.ordinal) {
                0 -> R.layout.ad_item_3_1
                2 -> R.layout.ad_item_2_1
                3 -> R.layout.ad_item_list_no_margin
                4 -> R.layout.ad_item_list
                5 -> R.layout.ad_item_1_1
                else -> R.layout.ad_item_2_5_1
            }
            AdViewHolder(inflater.inflate(layoutRes, parent, false))
        } else originAdapter.createViewHolder(parent, viewType)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Turns content-adapter notifications into notifications for the wrapped rows.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            Logger.e(
                TAG, "------${adController.hashCode()}-onChanged, " +
                        "itemCount[$itemCount, ${originAdapter.itemCount}]"
            )
            // Slots are recomputed before the full refresh, so getItemCount and getItemViewType
            // see the new content count.
            adController.updateNeedShowPositions(originAdapter.itemCount)
            notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            Logger.e(
                TAG, "------${adController.hashCode()}-onItemRangeChanged, " +
                        "positionStart[$positionStart], itemCount[$itemCount]"
            )
            // Content indices are mapped with toTotalCount; e.g. with slots [2, 7], a change at 3
            // for 2 items gives start 4 and count 5 - 4 + 1 = 2.
            val startForNew = adController.positionMapper.toTotalCount(positionStart)
            val itemCountForNew = adController.positionMapper
                .toTotalCount(positionStart + itemCount - 1) - startForNew + 1
            // Skipped while detached.
            if (recyclerView != null) {
                try {
                    notifyItemRangeChanged(startForNew, itemCountForNew)
                } catch (e: Exception) {
                    if (AdRegistry.isTestMode) e.printStackTrace()
                }
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            // Removals and moves rebuild everything through onChanged.
            onChanged()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            Logger.e(
                TAG, "------${adController.hashCode()}-onItemRangeInserted, " +
                        "positionStart[$positionStart], itemCount[$itemCount]," +
                        "originAdapter.itemCount[${originAdapter.itemCount}]"
            )
            // Slots are recomputed first, so the mapping below counts any slots the new items
            // create.
            adController.updateNeedShowPositions(originAdapter.itemCount)
            val startForNew = adController.positionMapper.toTotalCount(positionStart)
            val itemCountForNew = adController.positionMapper
                .toTotalCount(positionStart + itemCount - 1) - startForNew + 1
            if (recyclerView != null) {
                try {
                    notifyItemRangeInserted(startForNew, itemCountForNew)
                    // The inserted rows are also marked changed.
                    notifyItemRangeChanged(startForNew, itemCountForNew)
                } catch (e: Exception) {
                    if (AdRegistry.isTestMode) e.printStackTrace()
                }
            }
        }
    }

    init {
        // Runs after dataObserver is set, since property initializers and init blocks run in
        // declaration order.
        originAdapter.registerAdapterDataObserver(dataObserver)
    }

}
