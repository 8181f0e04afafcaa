/*
 * Shows online background images in tabs, one grid page per category, and passes a downloaded
 * image to a selection callback. The outer fragment builds a tab layout over a ViewPager and
 * starts a category request. applyCategories filters, sorts and copies the categories into
 * CategoryPagerAdapter, which creates one ImageGridFragment per tab. Each grid fetches image info,
 * marks images that already have a readable local copy, and shows them through an adapter wrapped
 * by AdMediationHolder. A tap is gated by premium state (pay page, optional reward video), then
 * downloaded into /BGImage as a .mwp file and handed to selectionHandler.
 */
package app.quabeno

import ads.module.AdMediationHolder
import ads.module.AdModuleRegistry
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.base.WidgetApplication
import app.bundle.Strings
import app.bundle.ViewUtils
import app.dispatch.ListenerRouter
import app.image.online.CategoryListRequest
import app.image.online.ImageListRequest
import app.image.online.OnlineImagesRequest
import app.main.Analytics
import app.mediapicker.FilterCallback
import app.pay.PayCallback
import app.pay.PayHelper
import app.util2.StackTraceTrimmer
import app.widget.picker.AnalyticsEvent
import app.widget.picker.EventBus
import app.widget.picker.WatchVideoDialog
import analytics2.FileUtils
import app.net.ApiClient
import com.ads.base.AdRegistry
import com.ads.base.AdSlot
import com.ads.base.AdViewType
import com.applovin.impl.adview.t_2
import com.applovin.impl.dt
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.retrofit.response.allimages.ImageCategoryResponse
import com.telnerex.magicwidgets.retrofit.response.allimages.ImageListResponse
import com.telnerex.magicwidgets.retrofit.response.allimages.OnlineImageInfo
import display.DensityUtils
import okhttp3.ResponseBody
import logging.Logger
import app.media.MediaItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import request.BaseRequest
import sorting.CategoryComparator
import analytics.EventReporter
import storage.DownloadPathStore
import java.io.File
import java.util.Collections
import java.util.regex.Pattern
import kotlin.math.ceil

class OnlinePickerFragment : Fragment() {
    /**
     * Read from the "data_type" argument, or -1 when the key is absent. Value 4 makes
     * applyCategories keep only GIF categories.
     */
    var dataType = 0

    var emptyView: View? = null
    lateinit var tabLayout: TabLayout
    @JvmField var selectionHandler: FilterCallback? = null
    var rootView: View? = null
    /**
     * Starts as an immutable empty list. applyCategories replaces it with a new ArrayList before
     * adding anything.
     */
    @JvmField var categories: MutableList<CategoryPagerAdapter.CategoryItem> = Collections.emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            dataType = arguments!!.getInt("data_type", -1)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The view is built once and cached, so the adapter setup and the category request run
        // only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mw_fragment_online_picker, container, false)
            emptyView = rootView!!.findViewById(R.id.empty_view)
            val hint = getString(R.string.mw_online_image_category_selective)
            val categoryPagerAdapter = CategoryPagerAdapter(childFragmentManager, hint, ListenerRouter(this, 8))
            categoryPagerAdapter.selectionHandler = t_2(this, 5)
            val viewPager = rootView!!.findViewById<ViewPager>(R.id.view_pager)
            viewPager.adapter = categoryPagerAdapter
            tabLayout = rootView!!.findViewById(R.id.tab_layout)
            tabLayout.setupWithViewPager(viewPager)
            tabLayout.addOnTabSelectedListener(
                    CategoryTabListener(this)
            )
            // The adapter starts with no pages. Tabs appear only after its categories list is
            // filled and notifyDataSetChanged runs, as applyCategories does.
            CategoryListRequest(CategoryLoadCallback(this, categoryPagerAdapter)).execute()
            Analytics.logPage(2, null, "")
        }

        (rootView!!.parent as? ViewGroup)?.removeView(rootView)
        return rootView
    }

    /**
     * Creates one ImageGridFragment per CategoryItem. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
     * only the visible page is resumed, so a grid's onResume runs when its tab becomes current.
     */
    class CategoryPagerAdapter(
            fm: FragmentManager,
            val allTitle: String,
            pageCallback: ListenerRouter
    ) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        val categories: ArrayList<CategoryItem> = ArrayList()
        val pageCallback: ImageGridFragment.EmptyStateListener = pageCallback
        var selectionHandler: FilterCallback? = null

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position. Id,
         * English name and position go into the arguments that ImageGridFragment reads in
         * onCreate. The handler and the empty-state listener are set as fields.
         */
        override fun getItem(position: Int): Fragment {
            val categoryItem = categories[position]
            val categoryId = categoryItem.id

            val pickerFragment = ImageGridFragment()
            val bundle = Bundle()
            bundle.putLong("categoryId", categoryId)
            // The English name, not the display name, becomes the grid's categoryName, which is
            // sent with download events and to selectionHandler.
            bundle.putString("categoryName", categoryItem.enName)
            bundle.putInt("position", position)

            pickerFragment.arguments = bundle
            pickerFragment.selectionHandler = selectionHandler
            pickerFragment.emptyStateListener = dt(this, pickerFragment, position)
            return pickerFragment
        }

        override fun getCount(): Int = categories.size

        /**
         * Tabs show the display name. Through setupWithViewPager these become the tab labels.
         */
        override fun getPageTitle(i: Int): CharSequence? =
                categories[i].name

        /**
         * One tab entry. An id of -1 marks the all-images entry that applyCategories adds.
         */
        class CategoryItem(
                val id: Long, name: String?, enName: String?, sort: Int
        ) {
            val name: String?

            @JvmField val enName: String?

            val sort: Int

            init {
                this.name = name
                this.enName = enName
                this.sort = sort
            }
        }
    }

    /**
     * One pager page: a three-column grid of images for a single category. Taps are gated by
     * premium state, then the image is downloaded and handed to selectionHandler.
     */
    class ImageGridFragment : Fragment() {

        @JvmField var categoryId: Long = 0
        var position: Int = DEFAULT_INDEX
        @JvmField var categoryName: String? = null
        var emptyView: View? = null
        var recyclerView: RecyclerView? = null
        lateinit var adapter: ImageGridAdapter
        /**
         * Every network call started by this grid is recorded so that onDestroy can cancel them
         * all.
         */
        val tasks = ArrayList<Call<*>>()
        /**
         * Paging guard. Both loadImages outcomes that finish a request reset it to false.
         */
        @JvmField var loading: Boolean = false
        /**
         * Derived from the server's total size at 30 images per page. currentPage holds the last
         * page the server returned, and loadImages asks for currentPage + 1.
         */
        @JvmField var totalPages: Int = 0
        @JvmField var currentPage: Int = 0
        @JvmField var adController: AdMediationHolder? = null
        var rootView: View? = null
        var selectionHandler: FilterCallback? = null
        var emptyStateListener: EmptyStateListener? = null
        /**
         * Passed unchanged to selectionHandler.accept on each selection.
         */
        val viewTargets = ArrayList<MediaItem>(1)
        /**
         * The entry the user last asked to download. A finished download auto-selects only if it
         * is still this entry, so tapping another image meanwhile stops the earlier one from being
         * selected.
         */
        var pendingDownload: ImageEntry? = null

        /**
         * The last tap made by a non-premium user. onResume replays it, for example after a
         * purchase.
         */
        var pendingImage: ImageEntry? = null
        var pendingPosition = 0
        /**
         * Snapshot of premium state. It is refreshed before each download and passed to
         * PayHelper.isDiscountAvailable in onResume.
         */
        @JvmField var isVip: Boolean = false

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (arguments != null) {
                categoryId = arguments!!.getLong("categoryId")
                categoryName = arguments!!.getString("categoryName")
                position = arguments!!.getInt("position", DEFAULT_INDEX)
            }
            isVip = PayHelper.isPremium2()
        }

        override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View? {
            // Built once and cached, like the outer fragment's view, so the adapter, the ads and
            // the first request are set up only once.
            if (rootView == null) {
                rootView = inflater.inflate(
                        R.layout.mw_fragment_online_picker_childfragment, container, false
                )
                emptyView = rootView!!.findViewById(R.id.empty_view)
                // Visible from the start. addImages hides it when the first results arrive.
                emptyView!!.visibility = View.VISIBLE
                recyclerView = rootView!!.findViewById(R.id.online_recyclerview)
                recyclerView!!.isFocusableInTouchMode = false
                recyclerView!!.addItemDecoration(
                        GridSpacingDecoration(
                                DensityUtils.toPx(rootView!!.context, 1.44f)
                        )
                )
                val layoutManager = GridLayoutManager(context, 3)
                recyclerView!!.layoutManager = layoutManager
                adapter = ImageGridAdapter(categoryName)
                layoutManager.spanSizeLookup =
                        ImageSpanSizeLookup(this)
                adapter.clickListener = ItemActionListener(this)
                // Even pager positions use ONLINE_IMG1 and odd ones ONLINE_IMG2; for example,
                // position 3 gets ONLINE_IMG2.
                val adPlacement =
                        if (position % 2 == 0) AdSlot.ONLINE_IMG1 else AdSlot.ONLINE_IMG2
                val adHolder = AdMediationHolder.AdMediationBuilder().apply {
                    activity = requireActivity()
                    this.adPlacement = adPlacement
                    layoutType = AdViewType.TYPE_LIST_NO_MARGIN
                    recyclerView = this@ImageGridFragment.recyclerView!!
                    // The holder wraps the grid adapter, so the adapter and its click listener
                    // must exist before build().
                    originAdapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
                    spanSizeLookup = AdConfigProvider()
                    adListener = AdStateListener(this@ImageGridFragment)
                }.build()
                adController = adHolder
                adHolder.mediationAdapter?.resume()
                recyclerView!!.addOnScrollListener(LoadMoreScrollListener(this))
                // Category -1 is the all-images tab, served by one OnlineImagesRequest. Real
                // categories page through loadImages, which returns at once for -1.
                if (categoryId == -1L) {
                    OnlineImagesRequest(ImageListCallback(this)).execute().let { tasks += it }
                } else {
                    loadImages()
                }
            }
            (rootView!!.parent as? ViewGroup)?.removeView(rootView)
            PayHelper.checkVipAndObserve(
                activity,
                SwitchingObserver(this, 0),
                false
            )
            return rootView
        }

        /**
         * Cancels each recorded call and then drops the references.
         */
        override fun onDestroy() {
            super.onDestroy()
            tasks.forEach { it.cancel() }
            tasks.clear()
        }

        /**
         * If isDiscountAvailable accepts the old premium flag, the flag is refreshed and the
         * remembered tap is replayed. A null pendingImage returns at once in onItemClick. The grid
         * is then redrawn. Otherwise a listener is subscribed on EventBus.
         */
        override fun onResume() {
            super.onResume()
            if (PayHelper.isDiscountAvailable(isVip)) {
                isVip = PayHelper.isPremium2()
                onItemClick(pendingImage, pendingPosition)
                refreshVipStatus()
            } else {
                EventBus.subscribe(ListenerRouter(this, 0))
            }
        }

        /**
         * Stores the current premium state in AdRegistry.initialized. All rows are rebound so the
         * VIP badges match it, and the ad adapter rebinds its content.
         */
        fun refreshVipStatus() {
            val vip = PayHelper.isPremium2()
            AdRegistry.initialized = vip
            adapter.notifyDataSetChanged()
            adController?.mediationAdapter?.bindContent()
        }

        /**
         * Turns server results into grid items, skipping null entries. For each URL it prefers a
         * readable local copy, then appends the items and hides the empty view.
         */
        fun addImages(list: List<OnlineImageInfo?>) {
            val entries = ArrayList<ImageItem>(list.size)
            for (info in list) {
                if (info == null) {
                    continue
                }
                val fileName = info.url
                val pathList = DownloadPathStore.getDirectories("/BGImage")
                var downloadedPath: String? = null
                val sanitizedName =
                    if (!fileName.isNullOrEmpty()) Pattern.compile("[\\\\/:*?<>|\"]")
                        .matcher(fileName).replaceAll("") else ""
                // use an already downloaded copy if one is readable
                for (dir in pathList) {
                    if (TextUtils.isEmpty(dir)) continue
                    val filePath = ViewUtils.appendThreeStrings(ViewUtils.newBuilder(dir), File.separator, sanitizedName, ".mwp")
                    // A copy counts only if it exists and either the storage read permission is
                    // granted or the file itself reports that it is readable. The first matching
                    // directory wins.
                    if (FileUtils.fileExists(filePath) && (StackTraceTrimmer.hasPermissions(
                            WidgetApplication.instance,
                            "android.permission.READ_EXTERNAL_STORAGE"
                        ) || File(filePath).canRead())
                    ) {
                        downloadedPath = filePath
                        break
                    }
                }
                // A downloaded entry stores the local path and a fresh one stores the URL. Either
                // way the path is what Glide loads in onBindViewHolder.
                if (downloadedPath != null) {
                    entries.add(
                            ImageItem(ImageEntry(downloadedPath, ImageEntry.STATE_DOWNLOADED, info.isVipImage))
                    )
                } else {
                    entries.add(ImageItem(ImageEntry(info.url, ImageEntry.STATE_NOT_DOWNLOAD, info.isVipImage)))
                }
            }
            // The insert position is the count before adding, so only the new rows are announced.
            // For example, 30 existing rows plus 30 new ones notifies the range 30 to 59.
            val pos = adapter.itemCount
            adapter.items.addAll(entries)
            adapter.notifyItemRangeInserted(pos, entries.size)
            updateEmptyState(false)
        }

        /**
         * Premium users download at once. For other users the tap is remembered first. VIP images
         * then open the pay page. Free images show a watch-video dialog when FREE_IMAGE_INCENTIVE
         * is on and not paused, and otherwise download directly. A null entry is ignored.
         */
        fun onItemClick(entry: ImageEntry?, position: Int) {
            if (entry == null) {
                return
            }
            if (!PayHelper.isPremium2()) {
                // Non-premium user: VIP images open the paywall, free images may require an incentive video
                pendingImage = entry
                pendingPosition = position
                if (entry.isVip) {
                    val payInfo = Strings.toBundle("source", "oe_per")
                    payInfo.putString("category", FileUtils.fileNameWithoutExtension(entry.path))
                    PayHelper.startPayWithCallback(requireContext(), payInfo, object : PayCallback {
                        // After payment the same entry and position go through this method again.
                        override fun onPaySuccessful() {
                            onItemClick(entry, position)
                        }

                        // When the pay page closes, the entry and position are posted on EventBus,
                        // but only if UNSUB_INCENTIVE is switched on and not paused.
                        override fun onVipPageFinished() {
                            if (AdModuleRegistry.isSwitchOn(context, AdSlot.UNSUB_INCENTIVE) &&
                                !AdModuleRegistry.isPaused(context, AdSlot.UNSUB_INCENTIVE)
                            ) {
                                EventBus.post(Pair(entry, position))
                            }
                        }
                    })
                } else {
                    if (AdModuleRegistry.isSwitchOn(context, AdSlot.FREE_IMAGE_INCENTIVE) &&
                        !AdModuleRegistry.isPaused(context, AdSlot.FREE_IMAGE_INCENTIVE)
                    ) {
                        WatchVideoDialog(requireContext(), "image_picker").let { dialog ->
                            dialog.setContentText(getString(R.string.mw_watch_video_to_use_image, 1))
                            dialog.setOnWatchClickListener(object : WatchVideoDialog.WatchVideoCallback() {
                                // Runs after the video finishes: it records the event, refreshes
                                // the premium flag and then starts the download.
                                override fun onFinished() {
                                    EventBus.track(AnalyticsEvent.WATCH_VIDEO_SAVE_IMAGE)
                                    isVip = PayHelper.isPremium2()
                                    download(entry, position)
                                }
                            })
                            dialog.show()
                        }
                    } else {
                        isVip = PayHelper.isPremium2()
                        download(entry, position)
                    }
                }
                return
            }
            isVip = PayHelper.isPremium2()
            download(entry, position)
        }

        /**
         * Dispatches on the entry state. Not downloaded starts a fetch, downloading ignores the
         * tap, and downloaded selects at once. pendingDownload is set first, so the latest tap
         * decides which finished download gets auto-selected.
         */
        fun download(entry: ImageEntry, position: Int) {
            pendingDownload = entry
            when (entry.state) {
                ImageEntry.STATE_NOT_DOWNLOAD -> {
                    // Switching to DOWNLOADING before the request makes the rebound row show the
                    // spinning icon and ignore repeated taps.
                    entry.state = ImageEntry.STATE_DOWNLOADING
                    adapter.notifyItemChanged(position)
                    // Uses the same sanitising as addImages, so a later listing finds the saved
                    // file under this name.
                    val fileName = entry.path.let { path ->
                        if (!path.isNullOrEmpty()) {
                            Pattern.compile("[\\\\/:*?<>|\"]").matcher(path).replaceAll("")
                        } else {
                            ""
                        }
                    }
                    val apiCall = ApiClient.getService().fetchByUrl(entry.path)
                    tasks.add(apiCall)
                    apiCall.enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            val body = response.body()
                            if (body == null) {
                                // A missing body goes through onFailure, which returns the entry
                                // to not-downloaded.
                                onFailure(call, RuntimeException("download body is null"))
                                return
                            }
                            val pathToSave = try {
                                Logger.error("olpf", "saved file name:$fileName")
                                // The target is the primary /BGImage directory plus the sanitised
                                // name and ".mwp". A null directory or an
                                // IndexOutOfBoundsException from the lookup leaves the path null.
                                val directory = DownloadPathStore.getPrimaryDirectory("/BGImage")
                                if (directory != null) {
                                    (directory + "/" + fileName + ".mwp").also {
                                        Logger.error("olpf", "saved file path:$it")
                                    }
                                } else {
                                    null
                                }
                            } catch (e: IndexOutOfBoundsException) {
                                null
                            }
                            // A null or empty target path fails the download.
                            if (TextUtils.isEmpty(pathToSave)) {
                                Logger.error("olpf", "path to save is null")
                                onFailure(call, RuntimeException("path to save is null"))
                                return
                            }
                            try {
                                FileUtils.writeStreamToFile(body.byteStream(), File(pathToSave))
                                // If FileUtils.fileExists rejects the written file, any file still
                                // at that path is deleted and the download fails.
                                if (!FileUtils.fileExists(pathToSave)) {
                                    if (!TextUtils.isEmpty(pathToSave) && File(pathToSave).exists()) {
                                        File(pathToSave).delete()
                                    }
                                    onFailure(call, RuntimeException("Font file error"))
                                } else {
                                    // On success the path switches from URL to the local file.
                                    // Later taps then take the DOWNLOADED branch, and binding
                                    // loads the local copy.
                                    entry.state = ImageEntry.STATE_DOWNLOADED
                                    entry.path = pathToSave
                                    adapter.notifyItemChanged(position)
                                    if (pendingDownload == entry) {
                                        selectImage(entry)
                                    }
                                    val bundle = Bundle()
                                    bundle.putString("click_download_online_img", categoryName)
                                    EventReporter.report(bundle)
                                }
                            } catch (e: Exception) {
                                onFailure(call, e)
                            }
                        }

                        // Returns the entry to not-downloaded so a new tap can retry. The toast is
                        // shown only while the fragment still has a context.
                        override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                            entry.state = ImageEntry.STATE_NOT_DOWNLOAD
                            adapter.notifyItemChanged(position)
                            if (context != null) {
                                Toast.makeText(context, R.string.mw_download_failed, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                    // Logged when the fetch is queued, whatever its outcome.
                    Strings.sendBundleEvent("click_download_online_img", categoryName.orEmpty())
                }
                ImageEntry.STATE_DOWNLOADING -> {
                }
                ImageEntry.STATE_DOWNLOADED -> {
                    selectImage(entry)
                }
            }
        }

        /**
         * Requests page currentPage + 1 for a real category and records the call. onFailure, and a
         * success with ret 200 and a result, clear loading and unpause the ad adapter. A success
         * with any other ret changes nothing.
         */
        fun loadImages() {
            if (categoryId == -1L) return
            ImageListRequest(object : BaseRequest.RequestCallback<ImageListResponse> {
                override fun onSuccess(response: ImageListResponse) {
                    val imageList = response
                    if (imageList.ret == 200 && imageList.result != null) {
                        // 30 images per page
                        totalPages = ceil(1f * imageList.result.totalSize / 30).toInt()
                        currentPage = imageList.result.curPage
                        if (imageList.result.data != null && !imageList.result.data.isEmpty()) {
                            addImages(imageList.result.data)
                        } else if (currentPage == 0) {
                            updateEmptyState(true)
                        }
                        loading = false
                        val mediationAdapter = adController?.mediationAdapter
                        if (mediationAdapter != null) {
                            mediationAdapter.paused = false
                        }
                    }
                }

                override fun onFailure(errorCode: Int, errorMessage: String) {
                    if (currentPage == 0) {
                        updateEmptyState(true)
                    }
                    loading = false
                    val mediationAdapter = adController?.mediationAdapter
                    if (mediationAdapter != null) {
                        mediationAdapter.paused = false
                    }
                }
            }, categoryId, currentPage + 1).execute().let { tasks += it }
        }

        /**
         * Clears pendingDownload. The entry's path and VIP flag are then sent to selectionHandler
         * as a new, unselected MediaItem, and the handler's answer is returned. Without a handler
         * the result is true.
         */
        fun selectImage(imageEntry: ImageEntry): Boolean {
            pendingDownload = null
            val callback = selectionHandler
            if (callback != null) {
                val item = MediaItem()
                item.path = imageEntry.path
                item.isVip = imageEntry.isVip
                item.selected = false
                return callback.accept(viewTargets, item, true, true, categoryName)
            }
            return true
        }

        /**
         * Toggles the empty view and notifies emptyStateListener with the same flag.
         */
        fun updateEmptyState(isEmpty: Boolean) {
            if (emptyView != null) {
                emptyView!!.visibility = if (isEmpty) View.VISIBLE else View.GONE
            }
            emptyStateListener?.onEmptyStateChanged(isEmpty)
        }

        /**
         * Only view type 0 (items of type 1) is inflated. Any other type throws, both at creation
         * and at bind.
         */
        class ImageGridAdapter(val categoryName: String?) :
                RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            /**
             * Filled by the fragment through addImages. Row positions index directly into this
             * list.
             */
            @JvmField val items = ArrayList<ImageItem>()
            /**
             * Set by the fragment. ItemClickListener casts it to ItemActionListener to reach the
             * fragment, and while it is null, taps do nothing.
             */
            var clickListener: ImageClickListener? = null

            override fun onCreateViewHolder(group: ViewGroup, type: Int): RecyclerView.ViewHolder =
                    if (type == 0) {
                        ImageViewHolder(
                                LayoutInflater.from(group.context)
                                        .inflate(R.layout.mw_media_picker_image_item, group, false))
                    } else {
                        throw IllegalArgumentException("Item type is illegal!")
                    }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (getItemViewType(position) != 0) {
                    throw IllegalArgumentException("Item type is illegal!")
                }

                val holder = holder as ImageViewHolder
                val item = items[position].entry
                // A new listener is attached on each bind and captures the bound position. The
                // fragment later uses that position for notifyItemChanged when the download state
                // changes.
                holder.thumbView.setOnClickListener(ItemClickListener(holder, item, position))
                Glide.with(holder.thumbView).load(item.path).centerCrop()
                        .placeholder(R.drawable.mw_picker_image_placeholder)
                        .error(R.drawable.mw_picker_image_placeholder).into(holder.thumbView)

                // The download icon is hidden once the image is saved, spins while downloading,
                // and otherwise shows a static download image.
                when (item.state) {
                    ImageEntry.STATE_DOWNLOADED -> {
                        holder.downloadIcon.visibility = View.GONE
                        holder.downloadIcon.clearAnimation()
                    }
                    ImageEntry.STATE_DOWNLOADING -> {
                        holder.downloadIcon.visibility = View.VISIBLE
                        holder.downloadIcon.setImageResource(R.drawable.mw_online_image_downloading)
                        holder.downloadIcon.startAnimation(holder.downloadAnimation)
                    }
                    else -> {
                        holder.downloadIcon.visibility = View.VISIBLE
                        holder.downloadIcon.setImageResource(R.drawable.mw_online_image_download)
                        holder.downloadIcon.clearAnimation()
                    }
                }
                // The VIP badge appears only for non-premium users, which is why refreshVipStatus
                // rebinds every row.
                val free = !PayHelper.isPremium2()
                if (free && item.isVip) {
                    holder.vipBadge.visibility = View.VISIBLE
                } else {
                    holder.vipBadge.visibility = View.GONE
                }
            }

            /**
             * Item type 1 maps to view type 0, the only type that is inflated.
             */
            override fun getItemViewType(position: Int): Int = items[position].type - 1

            override fun getItemCount(): Int = items.size

            inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                val thumbView: ImageView = itemView.findViewById(R.id.picker_image_thumb)
                val downloadIcon: ImageView = itemView.findViewById(R.id.picker_image_download)
                val downloadAnimation: Animation =
                        AnimationUtils.loadAnimation(itemView.context, R.anim.mw_font_downloading_anim_rotate)
                val vipBadge: ImageView = itemView.findViewById(R.id.picker_image_vip)
                val view: TextView = itemView.findViewById(R.id.picker_image_text)

                // adapter that created this holder
                val outerAdapter: ImageGridAdapter
                    get() = this@ImageGridAdapter

                /**
                 * Debug text made of the category, the adapter position and the item count.
                 */
                override fun toString(): String =
                        " Online[" + categoryName + ",position = " + adapterPosition +
                                ", total size = " + items.size + "] " + super.toString()
            }
        }

        interface ImageClickListener

        /**
         * The type defaults to 1, so each item maps to view type 0.
         */
        class ImageItem(val entry: ImageEntry) {
            @JvmField var type: Int = 1
        }

        /**
         * Mutable state shared by a grid row and any download callback still running for it. path
         * holds the URL until the download succeeds, and the local file path after that.
         */
        class ImageEntry(var path: String?, var state: Int, val isVip: Boolean) {
            companion object {

                // not downloaded yet
                const val STATE_NOT_DOWNLOAD = 1
                // download in progress
                const val STATE_DOWNLOADING = 2

                // saved as a local file
                const val STATE_DOWNLOADED = 3
            }
        }

        // notified when the grid's empty state changes
        interface EmptyStateListener {

            /**
             * Called from updateEmptyState with true when the grid has nothing to show.
             */
            fun onEmptyStateChanged(isEmpty: Boolean)
        }

        companion object {

            const val DEFAULT_INDEX = 0
        }
    }

    companion object {

        const val DEFAULT_TYPE = 0

        /**
         * Builds a fresh category list. For dataType 4 only categories named gif are kept; for
         * other types they are dropped, and an all-images entry with id -1 titled allTitle is
         * added. The list is then sorted with CategoryComparator(3), copied into the adapter and
         * the pager refreshed. An empty result shows the fragment's empty view.
         */
        @JvmStatic
        fun applyCategories(
                fragment: OnlinePickerFragment, adapter: CategoryPagerAdapter,
                categories: List<ImageCategoryResponse.ImageCategory>?
        ) {
            // The capacity leaves room for the all-images entry. A null list adds no categories.
            fragment.categories = ArrayList((categories?.size ?: 0) + 1)
            categories?.forEach { category ->
                val isGif = category.category?.lowercase()?.let { TextUtils.equals("gif", it) }
                    ?: false || category.enCategory?.lowercase()?.let {
                        TextUtils.equals(
                            "gif",
                            it
                        )
                    } ?: false
                // data type 4 shows only GIF categories, other types exclude them
                if (fragment.dataType == 4 && isGif) {
                    fragment.categories.add(CategoryPagerAdapter.CategoryItem(
                        category.id, category.category, category.enCategory, category.sort
                    ))
                } else if (fragment.dataType != 4 && !isGif) {
                    fragment.categories.add(CategoryPagerAdapter.CategoryItem(
                        category.id, category.category, category.enCategory, category.sort
                    ))
                }
            }
            if (fragment.dataType != 4) {
                // "chosen" becomes that grid's categoryName for events and selection.
                fragment.categories.add(CategoryPagerAdapter.CategoryItem(
                    -1L, adapter.allTitle, "chosen", 0
                ))
            }

            fragment.categories.sortWith(CategoryComparator(3))

            val items = fragment.categories
            val categoryItems = adapter.categories
            // The adapter gets its own copy of the list, replacing its previous pages.
            categoryItems.clear()
            categoryItems.addAll(items)
            adapter.notifyDataSetChanged()

            // This can only happen for dataType 4, because other types always add the all-images
            // entry.
            if (fragment.categories.size == 0) {
                fragment.emptyView!!.visibility = View.VISIBLE
            }
        }
    }
}
