/*
 * Shows one category of widget templates in a three-column grid where each row pairs a square cell
 * with a wide cell, and it can place mediation ads in the list. As the user nears the end of the
 * list, it loads more templates from the server. Page state lives in a LiveData obtained from
 * WidgetTypeRegistry for the fragment's type. onViewCreated resets and observes that state,
 * loadMore advances it through TemplateLoader, and onDestroyView clears its loading flag and drops
 * the observers. WidgetAdapter picks a holder by position parity and caches one rendered widget
 * per item; taps open a preview dialog and log analytics.
 */
package app.home

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.m1_2
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.module.AdModuleRegistry
import config.AppConfig
import app.main.Analytics
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.observer.ListStateObserver
import app.pay.PayHelper
import app.task.ui.TaskActionListener
import app.templates.ListViewModel
import app.templates.RecommendTemplatesCallback
import app.templates.WidgetTypeRegistry
import app.templates.net.TemplateLoader
import display.DensityUtils
import app.util.ListUtils
import app.util.StringUtils
import app.widget.edit.TaskRunnable
import app.widget.gif.GifWidget
import app.widget3.StepCounter
import base.activity.BaseFragment
import com.ads.base.AdDefaultPosition
import com.ads.base.AdErrorCode
import com.ads.base.AdListener
import com.ads.base.AdSlot
import com.ads.base.AdSpanConfig
import com.ads.base.AdViewType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper
import aderror.AdLoadError
import com.bumptech.glide.Glide
import ads.module.AdMediationHolder

/**
 * Hosts the grid for one WidgetType, Recommend by default; every LiveData lookup below uses this
 * type.
 */
class HomeCategoryFragment(
    val widgetType: WidgetType = WidgetType.Recommend,
) : BaseFragment() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Created lazily on the first .value access in onViewCreated, loadMore or onDestroyView; the
     * result is only checked for null, and the grid data comes from WidgetTypeRegistry instead.
     */
    private val viewModel = lazy { ViewModelProvider(this)[ListViewModel::class.java] }
    /**
     * Lazy, so the recycler, the click listener and the ad controller all get the same adapter
     * instance through getAdapter().
     */
    private val adapter = lazy { WidgetAdapter() }
    /**
     * Passed to PayHelper.isDiscountAvailable in onResume and then replaced with the current
     * premium state.
     */
    var hasAdShown = false
    var recyclerView: RecyclerView? = null
    var loadingView: LoadingView? = null
    /**
     * Stays null unless the HOME_CATEGORY ad switch is on when the root view is built, so every
     * use goes through a safe call.
     */
    var adController: AdMediationHolder? = null

    /**
     * Gate checked by the scroll listener before loadMore; the page state's own canLoadMore is a
     * separate flag set inside loadMore.
     */
    var canLoadMore = true
    /**
     * lastVipState and lastRegion hold what onResume saw last time, and a change in either forces
     * a full adapter refresh. They start as false and null, so the first resume refreshes whenever
     * the region is non-null or the step sensor check returns true.
     */
    var lastVipState = false
    var lastRegion: String? = null

    /** 是否需要显示loading动画 */
    var showLoading = true

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?) =
        inflater.inflate(R.layout.mw_home_category_fragment, parent, false)

    /**
     * Wires up the grid, paging, click handling and, when enabled, the ad controller; all of it
     * expects the loading view and recycler ids to exist in the inflated layout.
     */
    override fun onRootViewReady(rootView: View) {
        loadingView = rootView.findViewById(R.id.loading_view)
        val spanCount = 3
        // 使用固定列数的 GridLayoutManager
        val layoutManager =
            GridLayoutManager(
                context,
                spanCount,
            ).apply {
                // Even positions take one of the three columns and odd positions take two, so each
                // row pairs a square cell with a wide one. For example, positions 0 and 1 fill row
                // 0 (1 + 2 = 3) and positions 2 and 3 fill row 1. WidgetAdapter uses the same
                // parity to choose holders.
                spanSizeLookup =
                    object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int =
                            if (position % 2 == 0) {
                                1
                            } else {
                                2
                            }
                    }
            }
        val recycler =
            rootView.findViewById<RecyclerView>(R.id.recyclerview)?.also {
                recyclerView = it
                it.layoutManager = layoutManager
                it.adapter = getAdapter()
                // Both gaps are 9dp converted to pixels for the current density and handed to
                // GridSpacingDecoration.
                val itemSpacingVertical = DensityUtils.dpToPx(requireContext(), 9f)

                val itemSpacingHorizontal = DensityUtils.dpToPx(requireContext(), 9f)
                it.addItemDecoration(
                    GridSpacingDecoration(
                        itemSpacingVertical,
                        itemSpacingHorizontal,
                    ),
                )
                it.addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(
                            recyclerView: RecyclerView,
                            dx: Int,
                            dy: Int,
                        ) {
                            // Paging triggers on a downward scroll once the last visible position
                            // is within two of the end. itemCount is the total item count, so with
                            // 20 items the check passes when position 18 becomes visible (18 >= 20
                            // - 2). Upward or zero scrolls (dy <= 0) never load.
                            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                            val visibleItemCount = layoutManager.itemCount
                            if (lastVisibleItem >= visibleItemCount - 2 && dy > 0) {
                                // No request is made while offline; loadMore also drops calls
                                // while a page is already loading.
                                if (canLoadMore && ListUtils.isNetworkAvailable(it.context)) {
                                    loadMore()
                                }
                            }
                        }
                    },
                )
            }
        // Set before any item is bound, which matters because onCreateViewHolder copies the
        // current listener into each new holder.
        getAdapter().itemClickListener =
            object : OnWidgetClickListener {
                override fun onItemClick(
                    item: WidgetState,
                    widget: BaseWidget?,
                    position: Int,
                ) {
                    // Ads are switched off on the tapped item before it is handed to the preview
                    // dialog.
                    item.adEnabled = false
                    TemplateWidgetHelper.showPreviewDialog(
                        context,
                        item,
                        widget,
                        position,
                        object : TemplateWidgetHelper.TemplateActionListener {
                            // The dialog callbacks only log analytics; the edit callback logs a
                            // close-button event for the preview dialog page.
                            override fun onItemPreviewed(
                                position: Int,
                                itemWidgetState: WidgetState?,
                                baseWidget: WidgetStyle?,
                            ) {
                            }

                            override fun onItemEdited(
                                position: Int,
                                itemWidgetState: WidgetState?,
                                baseWidget: WidgetStyle?,
                            ) {
                                Analytics.logEvent("preview_dialog_page",
                                    "btn_close")
                            }

                            override fun onItemSelected(
                                position: Int,
                                itemWidgetState: WidgetState?,
                                baseWidget: WidgetStyle?,
                            ) {
                                Analytics.logItemSelected("from_home",itemWidgetState?.widgetType,itemWidgetState?.getImagePath())
                            }

                            override fun onItemUsed(
                                position: Int,
                                itemWidgetState: WidgetState?,
                                baseWidget: WidgetStyle?,
                            ) {
                                Analytics.logItemUsed("from_home",itemWidgetState?.widgetType,itemWidgetState?.getImagePath())
                            }
                        },
                    )

                    // 推荐点击打点
                    val wtype = item.widgetType
                    // The category falls back to "unknown" when the item has no widget type.
                    val bundle =
                        Bundle().apply {
                            putString(
                                "click_widget_item_category",
                                wtype?.serverCategory ?: "unknown",
                            )
                        }
                    Analytics.logEvent(bundle)
                    // The category bundle and the click event are logged as soon as the dialog is
                    // requested, whatever the user then does in it.
                    Analytics.logWidgetClick(
                        "from_home",
                        item.widgetType,
                        item.getImagePath()
                    )
                }
            }

        // Built only when the HOME_CATEGORY switch is on. The recyclerView!! below throws if the
        // layout has no recycler view, so this block must stay after the lookup above.
        if (AdModuleRegistry.isSwitchOn(context, AdSlot.HOME_CATEGORY)) {
            val builder = AdMediationHolder.AdMediationBuilder()
            adController =
                builder.apply {
                    activity = requireActivity()
                    layoutType = AdViewType.TYPE_LIST
                    adPlacement = AdSlot.HOME_CATEGORY
                    recyclerView = this@HomeCategoryFragment.recyclerView!!
                    // The controller wraps the content adapter; its span lookup repeats the grid's
                    // parity rule and span count of 3, so ad slots line up with content rows.
                    originAdapter = getAdapter()
                    spanConfig = AdDefaultPosition(7, 10)
                    spanSizeLookup =
                        object : AdSpanConfig {
                            override fun getSpanCount() = 3

                            override fun getSpanSize(itemPosition: Int) =
                                if (itemPosition % 2 == 0) {
                                    1
                                } else {
                                    2
                                }
                        }
                    adListener =
                        object : AdListener {
                            fun onAdRequest(adPlacement: Int) {
                                val bundle =
                                    Bundle().apply {
                                        putString("request_home_hot_ad", "request_home_hot_ad")
                                    }
                                Analytics.logEvent(bundle)
                            }

                            // Failure and success are logged as bundles whose key names the event;
                            // the cannot-show reason is the error code's enum name.
                            override fun onAdCannotShow(errorCode: AdErrorCode) {
                                val bundle =
                                    Bundle().apply {
                                        putString(
                                            "home_hot_ad_cannot_show_reason",
                                            errorCode.name,
                                        )
                                    }
                                Analytics.logEvent(bundle)
                            }

                            override fun onAdLoaded(position: Int) {
                                val bundle =
                                    Bundle().apply {
                                        putString(
                                            "request_home_hot_ad_success",
                                            "request_home_hot_ad_success",
                                        )
                                    }
                                Analytics.logEvent(bundle)
                            }

                            override fun onAdRendered(position: Int) {
                            }

                            override fun onAdImpression(position: Int) {
                            }

                            // Clicking an ad sends non-premium users to the payment flow with
                            // source and category tags, and on success PaySuccessListener rebinds
                            // the ad content. For premium users the click does nothing here.
                            override fun onAdClicked(position: Int) {
                                if (!PayHelper.isPremium2()) {
                                    val bundle =
                                        Bundle().apply {
                                            putString("source", "he_hot")
                                            putString("category", "close_ad")
                                        }
                                    PayHelper.startPayWithCallback(
                                        requireContext(),
                                        bundle,
                                        PaySuccessListener(this@HomeCategoryFragment),
                                    )
                                }
                            }

                            override fun onAdClosed() {
                            }

                            override fun onAdFailed(
                                data: AdLoadError,
                                index: Int,
                            ) {
                                // A null error message is logged as "unknown".
                                val errorMsg = data.errorMessage() ?: "unknown"
                                val bundle =
                                    Bundle().apply {
                                        putString("request_home_hot_ad_fail", errorMsg)
                                    }
                                Analytics.logEvent(bundle)
                            }
                        }
                }.build()
        }
    }

    /**
     * Requests the next page for this fragment's type. The loading view is shown only while
     * showLoading is true and the view is already visible, and the ad adapter is paused before the
     * request.
     */
    fun loadMore() {
        if (showLoading && loadingView?.visibility == View.VISIBLE) {
            loadingView?.show()
            showLoading = false
        }
        adController?.mediationAdapter?.paused = true
        val vm = viewModel.value
        if (vm != null) {
            // The takeIf/elvis pair yields widgetType in every case.
            val realType = widgetType.takeIf { it != WidgetType.Recommend } ?: WidgetType.Recommend
            val data = WidgetTypeRegistry.getLiveData(realType)
            val state = data.value
            // The loading flag on the page state stops overlapping scroll events from sending
            // duplicate requests. Nothing is sent while the flag is set or while the LiveData has
            // no value.
            if (state != null && !state.loading) {
                state.loading = true
                var curPageIndex = state.pageIndex
                // Negative page indexes are clamped to 0, and the request asks for the following
                // page. For example, pageIndex -1 or 0 requests page 1 with canLoadMore true,
                // while pageIndex 2 requests page 3 with canLoadMore false. The response goes to
                // RecommendTemplatesCallback along with the state and its LiveData.
                if (curPageIndex <= 0) {
                    curPageIndex = 0
                }
                state.canLoadMore = curPageIndex == 0
                TemplateLoader(
                    realType.serverCategory,
                    curPageIndex + 1,
                    RecommendTemplatesCallback(state, data),
                ).load()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad adapter's lifecycle binding when the fragment itself is destroyed, not
        // only its view.
        adController?.mediationAdapter?.unbindLifecycle()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val vm = viewModel.value
        if (vm != null) {
            val realType = widgetType.takeIf { it != WidgetType.Recommend } ?: WidgetType.Recommend
            val data = WidgetTypeRegistry.getLiveData(realType)
            // Clears the loading flag so a recreated view can page again even if a request was
            // still running. It then drops this fragment's observers, which were registered with
            // the fragment as owner and would otherwise outlive the view.
            data.value?.loading = false
            if (data.hasObservers()) {
                data.removeObservers(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // When PayHelper reports a discount for the current hasAdShown, the flag is updated from
        // the premium state and the ad adapter rebinds its content.
        if (PayHelper.isDiscountAvailable(hasAdShown)) {
            hasAdShown = PayHelper.isPremium2()
            adController?.mediationAdapter?.bindContent()
        }

        // 检查VIP状态和地区变化
        val currentVipState = StepCounter.getInstance().hasStepSensor(context)
        var shouldRefresh = false

        if (lastVipState != currentVipState) {
            lastVipState = StepCounter.getInstance().hasStepSensor(context)
            shouldRefresh = true
        }

        val currentRegion = AppConfig.region()
        if (!TextUtils.equals(lastRegion, currentRegion)) {
            lastRegion = AppConfig.region()
            shouldRefresh = true
        }

        // 如果有状态变化，刷新适配器
        if (shouldRefresh && getAdapter() != null) {
            getAdapter().notifyDataSetChanged()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Posted 500 ms later on the recycler's message queue; if the recycler was not found,
        // nothing is posted.
        recyclerView?.postDelayed(TaskRunnable(this, 8), 500)
        if (!GifWidget.supportsFlipAnimation()) {
            TextUtils.isEmpty(null)
        }

        val vm = viewModel.value
        val observer = ListStateObserver(this, 3)

        // Resets the type's page state before observing: the error is cleared, the page index goes
        // back to 0 and both template lists are emptied, so the next loadMore requests page 1.
        val realType = widgetType.takeIf { it != WidgetType.Recommend } ?: WidgetType.Recommend
        val data = WidgetTypeRegistry.getLiveData(realType)
        data.value?.error = null
        data.value?.pageIndex = 0
        data.value?.pendingTemplates?.clear()
        data.value?.templates?.clear()
        // This fragment's existing observers are removed before observe, so a recreated view does
        // not add a second ListStateObserver.
        if (data.hasObservers()) {
            data.removeObservers(this)
        }
        data.observe(this, observer)
        // The loading view appears while showLoading is still true; loadMore clears that flag the
        // first time it shows the view.
        if (showLoading) {
            loadingView?.show()
        }
        recyclerView?.postDelayed(m1_2(this, 28), 500L)
    }

    fun getAdapter(): WidgetAdapter = adapter.value

    interface OnWidgetClickListener {
        fun onItemClick(
            item: WidgetState,
            widget: BaseWidget?,
            position: Int,
        )
    }

    /**
     * Feeds the grid from items; position parity picks the holder type, and rendered widgets are
     * cached per item.
     */
    class WidgetAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = ArrayList<WidgetState?>()
        /**
         * Keyed by WidgetState, so lookups follow that type's equals and hashCode. A null render
         * result is stored too, but it is rebuilt on the next bind because only non-null entries
         * are reused.
         */
        val viewCache = HashMap<WidgetState?, BaseWidget?>()
        private val typeA = 3
        private val typeB = 4
        var itemClickListener: OnWidgetClickListener? = null

        /**
         * Even positions get typeA and odd positions get typeB, matching the 1- and 2-column span
         * sizes in the grid.
         */
        override fun getItemViewType(position: Int) =
            if (position % 2 == 0) {
                typeA
            } else {
                typeB
            }
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val layout =
                R.layout.mw_recommend_item_layout
            // Both view types inflate the same layout; each holder class sets the card's aspect
            // ratio in its init block.
            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)

            return if (viewType == typeB) {
                WidgetViewHolder(view, itemClickListener)
            } else {
                ImageViewHolder(view, itemClickListener)
            }
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
        ) {
            // Null entries are skipped without binding.
            val item = items[position] ?: return // 空安全检查
            var widget = viewCache[item]
            // On a cache miss, the widget is built by the renderer registered for the item's type.
            // If no renderer is registered, the widget stays null and the holder can only show a
            // preview image.
            if (widget == null) {
                val registry = TemplateRegistry.getInstance()
                val renderer = registry.getRenderer(item.widgetType)
                widget = renderer?.buildRendererFromData(item)
            }
            viewCache[item] = widget
            // Any holder that is not an ImageViewHolder is cast to WidgetViewHolder, matching the
            // two kinds created in onCreateViewHolder.
            if (holder is ImageViewHolder) {
                holder.bind(item, widget, position)
            } else {
                (holder as WidgetViewHolder).bind(item, widget, position)
            }
        }
    }

    /**
     * 视图持有类（支持回收复用）
     */
    abstract class WidgetViewHolderBase(
        itemView: View,
        val clickListener: OnWidgetClickListener?,
    ) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val DEFAULT_VIEW_TYPE = 0
        }

        /**
         * Views are looked up once per holder and reused across binds.
         */
        val context: Context = itemView.context
        val cardView = itemView.findViewById<CardView>(R.id.card_view)
        val container = itemView.findViewById<FrameLayout>(R.id.container)
        val previewView = itemView.findViewById<ImageView>(R.id.preview_view)
        val subscribeBadge = itemView.findViewById<ImageView>(R.id.home_need_subscribe) // 角标ImageView

        fun bind(
            item: WidgetState,
            widget: BaseWidget?,
            position: Int,
        ) {
            // hasImage decides between the Glide preview and the live widget view, and it starts
            // the image load itself when it returns true.
            val hasImage = hasImage(item)
            if (hasImage) {
                previewView.visibility = View.VISIBLE
                container.visibility = View.GONE
            } else {
                previewView.visibility = View.GONE
                container.visibility = View.VISIBLE

                // When createContent returns null, the container is left as it is.
                val content = createContent(container, item, widget)
                if (content != null) {
                    // 防止视图重复添加（重要！）
                    if (content.parent != null) {
                        (content.parent as ViewGroup).removeView(content)
                    }
                    container.removeAllViews()
                    container.addView(content)
                }
            }
            // 默认隐藏角标
            subscribeBadge.visibility = View.GONE
            // A new click handler is set on every bind with the current position, item and widget,
            // so a recycled holder never keeps a previous item's data.
            itemView.setOnClickListener(
                TaskActionListener(
                    position,
                    1,
                    this,
                    item,
                    widget,
                ),
            )
        }

        /**
         * 创建内容视图
         */
        abstract fun createContent(
            container: FrameLayout,
            item: WidgetState,
            widget: BaseWidget?,
        ): View?

        abstract fun hasImage(item: WidgetState): Boolean
    }

    /**
     * Holder for even, one-column positions; it renders the widget's 2x2 view when no square image
     * is available.
     */
    class ImageViewHolder(
        itemView: View,
        clickListener: OnWidgetClickListener?,
    ) : WidgetViewHolderBase(itemView, clickListener) {
        /**
         * Square cells fix the card at 1:1 when it sits in a ConstraintLayout.
         */
        init {
            (cardView.layoutParams as? ConstraintLayout.LayoutParams?)?.dimensionRatio =
                "1:1"
        }

        /**
         * The URL is chosen by AppConfig.useDomesticUrls(). A null or empty URL, or one containing
         * default.png, counts as no image. Before returning true this also passes the URL and
         * previewView to Glide, so calling it has side effects.
         */
        override fun hasImage(item: WidgetState): Boolean {
            val hasImage =
                if (AppConfig.useDomesticUrls()) {
                    item.squareUrl
                } else {
                    item.squareFallbackUrl
                }
            if (hasImage.isNullOrEmpty() || StringUtils.contains(hasImage, "default.png", false)) {
                return false
            }
            previewView.let {
                Glide.with(it)
                    .load(hasImage)
                    .into(it)
            }
            return true
        }

        /**
         * 创建内容视图
         */
        override fun createContent(
            container: FrameLayout,
            item: WidgetState,
            widget: BaseWidget?,
        ): View? = widget?.createView2x2(context, container)
    }

    /**
     * Holder for odd positions, which span two columns; it renders the widget's 4x2 view when no
     * wide image is available.
     */
    class WidgetViewHolder(
        itemView: View,
        clickListener: OnWidgetClickListener?,
    ) : WidgetViewHolderBase(itemView, clickListener) {
        /**
         * Wide cells use "h,2:1", so the card's height is derived from its width at a two-to-one
         * ratio.
         */
        init {
            (cardView.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio = "h,2:1"
        }

        /**
         * Same URL rules as the square holder, using the wide URLs. Returning true also passes the
         * URL and previewView to Glide.
         */
        override fun hasImage(item: WidgetState): Boolean {
            val hasImage =
                if (AppConfig.useDomesticUrls()) {
                    item.wideUrl
                } else {
                    item.wideFallbackUrl
                }
            if (hasImage.isNullOrEmpty() || StringUtils.contains(hasImage, "default.png", false)) {
                return false
            }
            cardView.layoutParams
            previewView.let {
                Glide.with(it)
                    .load(hasImage)
                    .into(it)
            }
            return true
        }

        /**
         * 创建内容视图
         */
        override fun createContent(
            container: FrameLayout,
            item: WidgetState,
            widget: BaseWidget?,
        ): View? = widget?.createView4x2(context, container)
    }
}
