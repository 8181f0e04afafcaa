/*
 * Shows the device's local videos, images or GIFs for selection, chosen by the integer dataType
 * taken from the fragment arguments. Non-premium users get an in-app three-column grid, with an ad
 * mediation wrapper built around the grid adapter. That grid is fed either by LoaderManager
 * loaders in loadMedia or by the synchronous path in PermissionResultHandler, both ending in
 * showItems. Premium users get a button that opens the system document picker instead, and
 * onActivityResult resolves the returned uri back into a MediaItem. Every selection, from the grid
 * or from the picker, passes through selectItem, which defers to an optional FilterCallback.
 * onCreate must run before onCreateView, because the branches in loadMedia and showItems depend on
 * the dataType it stores.
 */
package app.quabeno

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import androidx.activity.q
import app.main.Analytics
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.WidgetApplication
import app.bundle.Strings
import app.dispatch.ListenerRouter
import app.media2.ImageQuerySource
import app.media2.VideoQuerySource
import app.mediapicker.FilterCallback
import app.pay.PayHelper
import app.util2.StackTraceTrimmer
import app.util3.StoragePermissions
import app.widget.callback.CallbackAdapter
import com.ads.base.AdErrorCode
import com.ads.base.AdListener
import com.ads.base.AdSlot
import com.ads.base.AdSpanConfig
import com.telnerex.magicwidgets.R
import app.action.ActionCallback
import ads.module.AdMediationHolder
import sorting.CategoryComparator
import app.grid.MediaGridAdapter
import app.media.ImageLoaderCallback
import app.media.MediaDirectory
import app.media.MediaItem
import app.media.MediaLoaders
import app.media.ShortcutLoaderCallback
import app.media.VideoLoaderCallback
import display.DensityUtils
import aderror.AdLoadError
import vendor.compat.PolicyFactory
import java.util.Collections

open class QuabeNoFragment : Fragment() {
    /**
     * Tag passed with every selection check and ad event so those receivers can tell this picker
     * apart.
     */
    val source = "local"

    var rootView: View? = null
    var recyclerView: RecyclerView? = null
    @JvmField var adapter: MediaGridAdapter? = null
    @JvmField var coverView: View? = null
    @JvmField var filterLayout: View? = null
    @JvmField var filterText: TextView? = null
    @JvmField var toolbar: androidx.appcompat.widget.ListPopupWindow? = null
    var emptyView: View? = null
    var noPermissionView: View? = null
    var startPickerView: View? = null
    var startPickButton: View? = null
    /**
     * Set to 83dp converted to pixels, but only when the non-premium grid layout is built.
     */
    var filterOffset: Int = 0
    /**
     * Read from "max_count", which is -1 when the arguments lack it, and handed to
     * MediaGridAdapter.
     */
    var maxCount: Int = 0

    /**
     * Selects the media kind: 0 videos, 1 images, 2 images and videos together, 4 GIFs. It stays 0
     * without arguments and becomes -1 when the key is missing, and values outside these four load
     * nothing.
     */
    var dataType: Int = 0

    var singleSelect: Boolean = false

    /**
     * When null, selectItem accepts every selection.
     */
    @JvmField var selectionManager: FilterCallback? = null
    @JvmField var adLoader: AdMediationHolder? = null
    /**
     * Despite the name, showItems refills this with every loaded item, and the bucket grouping
     * walks this list.
     */
    @JvmField val selectedItems = ArrayList<MediaItem?>()
    /**
     * Refilled with the same items as selectedItems and given to MediaGridAdapter when it is first
     * created.
     */
    @JvmField val displayItems = ArrayList<MediaItem?>()
    /**
     * One entry per bucket, sorted, with the synthetic "All" entry kept at index 0.
     */
    @JvmField val directories = ArrayList<MediaDirectory?>()


    /**
     * Builds an ad mediation holder around the existing recyclerView and adapter, so it must only
     * run after showItems has created the adapter on the non-premium layout. Otherwise the
     * non-null assertions throw. Each call replaces adLoader with a new holder, and the listener
     * reports ad lifecycle events together with source.
     */
    fun initAd() {
        val adMediationHolder = AdMediationHolder.AdMediationBuilder().apply {
            adPlacement = AdSlot.ONLINE_IMG2
            activity = requireActivity()
            recyclerView = this@QuabeNoFragment.recyclerView!!
            originAdapter = this@QuabeNoFragment.adapter!!
            spanSizeLookup = MSpanProvider()
            adListener = object : AdListener {
                override fun onAdClosed() {
                }

                override fun onAdRemoved() {
                    // Closing an ad opens the purchase flow only for non-premium users.
                    if (!PayHelper.isPremium2()) {
                        // The bundle labels where the purchase flow was started from, and
                        // PaySuccessListener receives its outcome.
                        PayHelper.startPayWithCallback(requireContext(), Bundle().apply {
                            putString("source", "oe_per")
                            putString("category", "close_ad")
                        }, PaySuccessListener(this@QuabeNoFragment))
                    }
                }

                override fun onAdRendered(adSlotType: Int) {
                    q.C(adSlotType, this@QuabeNoFragment.source)
                }

                override fun onAdClicked(adSlotType: Int) {
                    q.E(adSlotType, this@QuabeNoFragment.source)
                }

                override fun onAdImpression(adSlotType: Int) {
                    q.B(adSlotType, this@QuabeNoFragment.source)
                }

                override fun onAdCannotShow(errorCode: AdErrorCode) {
                    Analytics.logEvent(Bundle().apply {
                        // Only the enum name of the error code is logged.
                        putString("online_img_ad_cannot_show_reason", errorCode.name)
                    })
                }

                override fun onAdFailed(adData: AdLoadError, slotType: Int) {
                    q.D(slotType, this@QuabeNoFragment.source)
                }

                override fun onAdLoaded(adSlotType: Int) {
                    q.F(adSlotType, this@QuabeNoFragment.source)
                }

            }
        }.build()
        adLoader = adMediationHolder
        // Resume is called only when the built holder exposes a mediation adapter.
        adMediationHolder.mediationAdapter?.resume()
    }

    /**
     * Loads media for the non-premium grid; premium users return at once because they pick through
     * startSystemPicker. From API 34 the permission check also passes the partial-access
     * permission READ_MEDIA_VISUAL_USER_SELECTED. Below API 34 only the image-permission result in
     * granted decides. Every branch builds a result callback and calls it with null when storage
     * permission is missing, instead of starting a loader.
     */
    fun loadMedia() {
        if (PayHelper.isPremium()) {
            return
        }
        val granted = StackTraceTrimmer.hasPermissions(context, StoragePermissions.getMediaImagePermission())
        if (if (Build.VERSION.SDK_INT >= 34) !StackTraceTrimmer.hasPermissions(context, StoragePermissions.getMediaImagePermission(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") else !granted) {
            showNoPermission()
            return
        }
        val fragmentActivity = activity
        when (dataType) {
            0 -> {
                val pickerCallbackAdapter = PickerCallbackAdapter(this)
                if (!StackTraceTrimmer.hasPermissions(fragmentActivity, StoragePermissions.getStoragePermission())) {
                    pickerCallbackAdapter.onListUpdated(null)
                    return
                }
                val bundle = Bundle()
                bundle.putInt("bundle_type", 0)
                // The loader manager is scoped to the activity. initLoader reuses an existing
                // loader with the same id rather than starting a new one.
                val loaderManager = LoaderManager.getInstance(fragmentActivity!!)
                val videoQuerySource = VideoQuerySource(fragmentActivity)
                val imageLoaderCallback = ImageLoaderCallback(pickerCallbackAdapter, fragmentActivity, 0)
                loaderManager.initLoader(0, bundle, MediaLoaders.LoaderCallbacks(videoQuerySource, imageLoaderCallback))
                return
            }
            1 -> {
                // Images load through MediaLoaders.load rather than a loader started here.
                MediaLoaders.load(fragmentActivity, ListenerRouter(this, 7))
                return
            }
            2 -> {
                val loadCallback = com.applovin.impl.adview.t_2(this, 4)
                if (!StackTraceTrimmer.hasPermissions(fragmentActivity, StoragePermissions.getStoragePermission())) {
                    loadCallback.a(null)
                    return
                }
                // One-element arrays act as mutable flags that the video and image callbacks
                // share. Each callback gets its own flag first and the other's flag third, plus
                // the shared mergedItems list and the same loadCallback.
                val videoFinished = booleanArrayOf(false)
                val imageFinished = booleanArrayOf(false)
                val mergedItems = ArrayList<MediaItem?>()
                val bundle2 = Bundle()
                bundle2.putInt("bundle_type", 2)
                val loaderManager2 = LoaderManager.getInstance(fragmentActivity!!)
                val videoQuerySource2 = VideoQuerySource(fragmentActivity)
                val videoLoaderCallback = VideoLoaderCallback(videoFinished, mergedItems, imageFinished, loadCallback, fragmentActivity)
                // The video loader takes id 0 and the image loader id 1, so both run side by side
                // under one manager.
                loaderManager2.initLoader(0, bundle2, MediaLoaders.LoaderCallbacks(videoQuerySource2, videoLoaderCallback))
                val loaderManager3 = LoaderManager.getInstance(fragmentActivity!!)
                val imageQuerySource = ImageQuerySource(fragmentActivity)
                val shortcutLoaderCallback = ShortcutLoaderCallback(imageFinished, mergedItems, videoFinished, loadCallback, fragmentActivity)
                loaderManager3.initLoader(1, bundle2, MediaLoaders.LoaderCallbacks(imageQuerySource, shortcutLoaderCallback))
                return
            }
            4 -> {
                val actionCallback = ActionCallback(this, 6)
                if (!StackTraceTrimmer.hasPermissions(fragmentActivity, StoragePermissions.getStoragePermission())) {
                    actionCallback.run(null)
                    return
                }
                val bundle3 = Bundle()
                bundle3.putInt("bundle_type", 4)
                val loaderManager4 = LoaderManager.getInstance(fragmentActivity!!)
                val imageQuerySource2 = ImageQuerySource(fragmentActivity)
                val callbackAdapter = CallbackAdapter(4, actionCallback, fragmentActivity)
                // GIFs use loader id 4, separate from the ids used by the other types.
                loaderManager4.initLoader(4, bundle3, MediaLoaders.LoaderCallbacks(imageQuerySource2, callbackAdapter))
                return
            }
            else -> return
        }
    }

    /**
     * Reports whether the selection is accepted. It delegates to selectionManager with a fixed
     * false fourth argument and source, and returns true when no manager is set. For GIFs an
     * analytics event is sent on every call, accepted or not.
     */
    fun selectItem(arrayList: ArrayList<MediaItem?>, mediaItem: MediaItem?, z: Boolean): Boolean {
        if (dataType == 4) {
            Strings.sendBundleEvent("select_local_gif", "select_local_gif")
        }
        if (selectionManager != null) {
            return selectionManager!!.accept(arrayList, mediaItem, z, false, source)
        }
        return true
    }

    /**
     * Each ad cell spans one of three columns, matching the GridLayoutManager span count of 3 in
     * onCreateView.
     */
    class MSpanProvider : AdSpanConfig {
        override fun getSpanSize(position: Int): Int {
            return 1
        }

        override fun getSpanCount(): Int {
            return 3
        }
    }

    /**
     * Handles only request code 10001, which startSystemPicker uses. When the fragment is
     * detached, the application instance stands in as the context for the video and mixed lookups.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001) {
            val context = if (context != null) context else WidgetApplication.instance
            if (resultCode == android.app.Activity.RESULT_OK && data != null && context != null) {
                val data2 = data.data
                var queryUri: MediaItem? = null
                if (dataType == 1) {
                    queryUri = ImageQuerySource(getContext()).queryUri(data2)
                } else if (dataType == 0) {
                    queryUri = VideoQuerySource(context).queryUri(data2)
                } else if (dataType == 4) {
                    queryUri = ImageQuerySource(getContext()).queryUri(data2)
                } else {
                    queryUri = ImageQuerySource(context).queryUri(data2)
                    if (queryUri == null) {
                        queryUri = VideoQuerySource(context).queryUri(data2)
                    }
                }
                if (queryUri != null) {
                    // A fresh empty list is passed along with the resolved item, and the
                    // accept/reject result is not used.
                    selectItem(ArrayList(1), queryUri, true)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Inflates the stub only on the first call and sets up its message and button once. Later
     * calls only make it visible again.
     */
    fun showNoPermission() {
        if (noPermissionView == null) {
            noPermissionView = rootView!!.findViewById<ViewStub>(R.id.no_permission_view).inflate()
            (noPermissionView!!.findViewById<View?>(R.id.no_permission_message) as TextView).text = getString(R.string.mw_request_photo_permission, getString(R.string.app_name))
            noPermissionView!!.findViewById<View>(R.id.no_permission_function_btn).setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.e_2(this, 3))
        }
        noPermissionView!!.visibility = View.VISIBLE
    }

    /**
     * Hides the permission prompt and then either shows the empty view or rebuilds all data. On
     * null or empty input, selectedItems, displayItems and directories keep their previous
     * contents. Otherwise the loaded items are grouped into directories and the grid adapter is
     * created or refreshed.
     */
    fun showItems(arrayList: ArrayList<*>?) {
        noPermissionView?.setVisibility(View.GONE)
        if (arrayList == null || arrayList.isEmpty()) {
            if (emptyView == null) {
                emptyView = rootView!!.findViewById<ViewStub>(R.id.empty_view).inflate()
            }
            emptyView!!.visibility = View.VISIBLE
            if (dataType == 4) {
                Strings.sendBundleEvent("not_have_local_gif", "not_have_local_gif")
                return
            }
            return
        }
        emptyView?.setVisibility(View.GONE)
        val list: MutableList<MediaItem?> = selectedItems
        list.clear()
        list.addAll(arrayList as Collection<MediaItem?>)
        val arrayList2 = displayItems
        arrayList2.clear()
        arrayList2.addAll(arrayList as Collection<MediaItem?>)

        directories.clear()
        // Group the items into one directory per bucket, counting items per bucket
        for (next in list) {
            var found = false
            val it = directories.iterator()
            while (it.hasNext()) {
                val mediaDirectory = it.next()
                if (TextUtils.equals(mediaDirectory?.bucketName, next?.bucketName)) {
                    mediaDirectory?.count = mediaDirectory?.count!! + 1
                    found = true
                    break
                }
            }
            if (!found) {
                val mediaDirectory2 = MediaDirectory()
                mediaDirectory2.path = next?.path
                mediaDirectory2.uri = next?.uri
                mediaDirectory2.bucketName = next?.bucketName
                mediaDirectory2.count = 1
                mediaDirectory2.type = 1
                mediaDirectory2.mimeType = next?.mimeType
                directories.add(mediaDirectory2)
            }
        }
        Collections.sort(directories, CategoryComparator(2))
        // "All" entry covering every item, placed first
        val mediaDirectory3 = MediaDirectory()
        // The list is known to be non-empty here, so index 0 exists; for the A, B, A example the
        // entry gets count 3.
        mediaDirectory3.path = list[0]?.path
        mediaDirectory3.uri = list[0]?.uri
        mediaDirectory3.bucketName = getString(R.string.mw_photo_all)
        mediaDirectory3.count = list.size
        mediaDirectory3.type = 2
        directories.add(0, mediaDirectory3)
        // The filter label resets to the "All" entry on every load.
        filterText!!.text = mediaDirectory3.bucketName
        // The adapter is created only once, together with its permission and selection hooks.
        // Later loads only refill displayItems in place and call notifyDataSetChanged.
        if (adapter == null) {
            val adapter = MediaGridAdapter(context, arrayList2, singleSelect, maxCount)
            this.adapter = adapter
            adapter.permissionRequestListener = PermissionResultHandler(this)
            adapter.selectionFilter = { list, item, selected -> selectItem(list, item, selected) }
            recyclerView!!.adapter = adapter
        }
        // Runs on every non-empty load, so a new ad holder is built each time.
        initAd()
        adapter!!.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // dataType and maxCount fall back to -1 when their keys are absent.
            dataType = arguments!!.getInt("data_type", -1)
            maxCount = arguments!!.getInt("max_count", -1)
            arguments!!.getInt("min_count", -1)
            singleSelect = arguments!!.getBoolean("single_select", false)
            arguments!!.getBoolean("multi_select", false)
            if (dataType == 4) {
                Strings.sendBundleEvent("local_gif_page", "local_gif_page")
            }
        }
    }

    /**
     * rootView is built once and reused when the view is recreated. Premium users get the
     * system-picker button and non-premium users get the grid, with 1.44dp spacing and a filter
     * bar. Only the image permission is checked before loading. A missing permission shows the
     * prompt, and the premium branch of loadMedia returns immediately.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        if (rootView == null) {
            val inflate = layoutInflater.inflate(R.layout.mw_fragment_local_picker, viewGroup, false)
            rootView = inflate
            if (PayHelper.isPremium()) {
                if (startPickerView == null) {
                    startPickerView = inflate.findViewById<ViewStub>(R.id.start_system_picker_view).inflate()
                    startPickButton = startPickerView!!.findViewById<View?>(R.id.start_pick_btn)
                    startPickButton!!.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.c_2(this, 1))
                }
                startPickerView!!.visibility = View.VISIBLE
            } else {
                coverView = inflate.findViewById<View?>(R.id.new_media_picker_cover)
                val recyclerView = inflate.findViewById<RecyclerView>(R.id.new_media_picker_content)
                this.recyclerView = recyclerView
                recyclerView.layoutManager = GridLayoutManager(context, 3)
                this.recyclerView!!.addItemDecoration(GridSpacingDecoration(DensityUtils.dpToPx(inflate.context, 1.44f)))
                this.filterLayout = inflate.findViewById<View?>(R.id.new_media_picker_filter_layout)
                this.filterText = inflate.findViewById<View?>(R.id.new_media_picker_filter_text) as TextView?
                filterLayout!!.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.d_2(this, 3))
                filterOffset = DensityUtils.dpToPx(inflate.context, 83.0f)
            }
            if (!StackTraceTrimmer.hasPermissions(context, StoragePermissions.getMediaImagePermission())) {
                showNoPermission()
            } else {
                loadMedia()
            }
        }
        // A view can have only one parent, so the cached rootView is detached from the previous
        // container before it is returned.
        val parent = rootView!!.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(rootView)
        }
        return rootView
    }

    /**
     * List adapter for the directory entries that stores a ViewHolder in each row's tag, so
     * recycled rows skip the findViewById lookups.
     */
    inner class DirectoryAdapter(directories: ArrayList<MediaDirectory?>) : BaseAdapter() {
        val directories: List<MediaDirectory?> = directories

        override fun getCount(): Int {
            return directories.size
        }

        override fun getItem(position: Int): Any? {
            return directories.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val viewHolder: ViewHolder
            if (view == null) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.mw_picker_item_directory, parent, false)
                viewHolder = ViewHolder(view!!)
                view.tag = viewHolder
            } else {
                viewHolder = view.tag as ViewHolder
            }
            val mediaDirectory = directories[position]
            var requestBuilder: com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable>
            // From API 29 the cover loads from the content uri when one is set, and otherwise
            // falls back to the file path.
            if (Build.VERSION.SDK_INT >= 29 && mediaDirectory?.uri != null) {
                requestBuilder = Glide.with(viewHolder.coverImage).load(mediaDirectory.uri)
            } else {
                requestBuilder = Glide.with(viewHolder.coverImage).load(mediaDirectory?.path)
            }
            requestBuilder.placeholder(R.drawable.mw_pic_placeholde).into(viewHolder.coverImage)
            viewHolder.nameText.text = mediaDirectory?.bucketName
            viewHolder.countText.text = mediaDirectory?.count.toString()
            return view
        }

        inner class ViewHolder(view: View) {
            val coverImage: ImageView
            val nameText: TextView
            val countText: TextView

            init {
                this.coverImage = view.findViewById(R.id.iv_dir_cover)
                this.nameText = view.findViewById(R.id.tv_dir_name)
                this.countText = view.findViewById(R.id.tv_dir_count)
            }
        }
    }

    fun startSystemPicker(): Boolean {
        if (!PayHelper.isPremium()) {
            return false
        }
        if (noPermissionView != null) {
            noPermissionView!!.visibility = View.GONE // Hide permission request view
        }
        try {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.setType("*/*")
            val type: Int = this.dataType
            var mimeTypes: Array<String?>? = null
            if (type == 0) {
                mimeTypes = VideoQuerySource.VIDEO_MIME_TYPES
            } else if (type == 1) {
                mimeTypes = ImageQuerySource.IMAGE_MIME_TYPES
            } else if (type == 2) {
                // First video type followed by the first three image types
                val combinedTypes = arrayOfNulls<String>(4)
                // arraycopy throws if the video list is empty or the image list has fewer than
                // three entries, and the catch below then returns false.
                System.arraycopy(VideoQuerySource.VIDEO_MIME_TYPES, 0, combinedTypes, 0, 1)
                System.arraycopy(ImageQuerySource.IMAGE_MIME_TYPES, 0, combinedTypes, 1, 3)
                mimeTypes = combinedTypes
            } else if (type == 4) {
                mimeTypes = ImageQuerySource.GIF_MIME_TYPES
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            // The result returns to onActivityResult under the same request code 10001.
            startActivityForResult(intent, 10001)
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
