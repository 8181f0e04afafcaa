/*
 * Loads one category's icon themes page by page into a two-column grid, and can download and
 * install an APK. onCreate reads the category id, onCreateView builds the grid once and calls
 * loadThemes, and ThemeScrollListener calls loadThemes again near the end of the list. Each
 * request calls the PageStateListener's onStart and, on whichever path its callback takes, onStop
 * once; the loading flag and page counter carry state between requests. startDownload enqueues a
 * DownloadManager job and registers downloadReceiver, which finds the finished file, passes it to
 * ApkInstaller and logs the outcome.
 */
package app.icons

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import analytics2.ApkInstaller
import api.ThemeRequest
import app.main.Analytics
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.retrofit.response.icon.ThemeResponse
import config.AppConfig
import request.BaseRequest

class IconThemeFragment : Fragment() {
    /**
     * CategoryPagerAdapter.getItem sets this before the fragment is added; each loadThemes call
     * reports onStart and onStop to it.
     */
    var listener: PageStateListener? = null
    interface PageStateListener {
        fun onStart()
        fun onStop()
    }

    interface ThemeClickListener {
        fun onThemeClick(theme: ThemeResponse.ThemeList.Theme)
    }

    private var categoryId: Long = 0
    private var rootView: View? = null
    private var emptyView: View? = null
    @JvmField
    var loadingView: LoadingView? = null
    private var adapter: ThemeAdapter? = null
    /**
     * It is true from the start of a request until its callback ends; ThemeScrollListener skips
     * loading while it is set.
     */
    var loading: Boolean = false

    /**
     * downloadId is the id of the enqueued job, which downloadReceiver queries, and downloading
     * blocks a second startDownload until a broadcast clears it.
     */
    private var downloadId: Long = 0
    private var downloading: Boolean = false

    /**
     * This is the next page to request, starting at 1, and it advances only after a non-empty page
     * is stored.
     */
    private var page: Int = 1
    /**
     * The language is read on the first loadThemes call and reused for every later page.
     */
    private val language by lazy { AppConfig.getCurrentAppLanguageForAPI() }

    /**
     * startDownload fetches the APK from this address.
     */
    private val analyticsUrl = "https://at.umtrack.com/X95riu"

    fun loadThemes() {
        listener?.onStart();

        loading = true;
        ThemeRequest(page, categoryId, object : BaseRequest.RequestCallback<ThemeResponse> {
            override fun onError(code: Int, message: String?) {
                // A failure on the first page shows the empty view, while a failure on a later
                // page keeps the themes already shown and only reports onStop.
                if (page <= 1) {
                    updateEmptyState(true);
                } else {
                    listener?.onStop();
                }
                loading = false;
            }

            override fun onSuccess(body: ThemeResponse) {
                if (body.ret == 200) {
                    val result = body.result;
                    val themes = result?.data;
                    // An empty later page lands in the else branch and leaves page unchanged, so
                    // the next scroll near the end asks for the same page again.
                    if (result != null && themes != null && !themes.isEmpty()) {
                        updateEmptyState(false);

                        val list = body.result?.data;
                        adapter?.let { adapter ->
                            val page = page;
                            val themes = adapter.themes;
                            // Page 1 replaces the list; later pages append. With 20 themes shown
                            // and 10 returned, the new rows are reported at position 20 with count
                            // 10.
                            if (page == 1) {
                                if (list != null) {
                                    themes.clear();
                                    themes.addAll(list);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                val position = themes.size
                                if (list != null) {
                                    themes.addAll(list);
                                    adapter.notifyItemRangeInserted(position, list.size)
                                    adapter.notifyItemRangeChanged(position, list.size)
                                }
                            }
                            // Without an adapter, when no RecyclerView was found, results are
                            // dropped and page never advances.
                            this@IconThemeFragment.page++
                        }
                    } else {
                        if (page <= 1) {
                            updateEmptyState(true);
                        } else {
                            listener?.onStop();
                        }
                    }
                } else {
                    if (page <= 1) {
                        updateEmptyState(true);
                    } else {
                        listener?.onStop();
                    }
                }
                // This line clears loading on every success path, so scrolling can trigger the
                // next request.
                loading = false;
            }
        }, language).execute();
    }

    /**
     * Every path through loadThemes that ends a request ends here or at a direct onStop, so
     * listeners see exactly one onStop per onStart.
     */
    private fun updateEmptyState(show: Boolean) {
        listener?.onStop();
        emptyView?.visibility = if (show) View.VISIBLE else View.GONE;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            categoryId = bundle.getLong("category_id")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The view is inflated and the first page is requested only once per fragment instance;
        // later calls reuse this tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mw_icon_theme_fragment, container, false)
            rootView?.let { view ->
                emptyView = view.findViewById<View>(R.id.empty_view)
                loadingView = view.findViewById<LoadingView>(R.id.mw_loading_view)

                val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
                if (recyclerView != null) {
                    // The adapter exists only if the layout has a recycler view, and loadThemes
                    // results are applied only through it.
                    adapter = ThemeAdapter(FragmentThemeClickListener(this))
                    recyclerView.layoutManager =
                        androidx.recyclerview.widget.GridLayoutManager(recyclerView.context, 2);
                    recyclerView.adapter = adapter
                    recyclerView.addOnScrollListener(ThemeScrollListener(this));
                }

                loadThemes();
            }
        }

        // The cached view can still sit in a parent from an earlier view creation, so it is
        // detached before being returned.
        var parent = rootView?.getParent()
        if (parent is ViewGroup) {
            parent.removeView(rootView);
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()

        // unregisterReceiver throws when the receiver is not registered, for example when
        // startDownload never ran or the receiver already unregistered itself, so the exception is
        // ignored.
        context?.let { ctx ->
            try {
                ctx.unregisterReceiver(downloadReceiver)
            } catch (e: Exception) {
            }
        }
    }
    /**
     * The confirm of the download dialog: downloads the MyIcon app; downloadReceiver installs it
     * once the download is done. A second call while downloading does nothing.
     */
    fun startDownload() {
        val ctx = context ?: return
        if (downloading) {
            return
        }
        val request = DownloadManager.Request(Uri.parse(analyticsUrl))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setMimeType("application/vnd.android.package-archive")
        // The APK is saved as myicon.apk in the app's external Downloads directory.
        request.setDestinationInExternalFilesDir(ctx, android.os.Environment.DIRECTORY_DOWNLOADS, "myicon.apk")
        val manager = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The id is stored because downloadReceiver queries the DownloadManager by this id, not by
        // the id in the broadcast.
        downloadId = manager.enqueue(request)
        downloading = true
        // The receiver is registered for each started download and unregisters itself after
        // handling a completion broadcast.
        androidx.core.content.ContextCompat.registerReceiver(ctx, downloadReceiver,
            android.content.IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            androidx.core.content.ContextCompat.RECEIVER_EXPORTED)
    }

    override fun onPause() {
        super.onPause()
        loadingView?.hideDelayed()
    }

    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without an action is ignored and leaves downloading set.
            if (TextUtils.isEmpty(intent.getAction())) {
                return
            }

            // This flag is cleared before the status is checked, so a failed download still lets
            // startDownload run again.
            downloading = false;
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.getAction()) {
                var apkPath: String? = null;
                try {
                    val downloadManager =
                        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val query: DownloadManager.Query = DownloadManager.Query();
                    query.setFilterById(downloadId);
                    val c = downloadManager.query(query);

                    if (c != null && c.moveToFirst()) {
                        val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        // Only a successful download yields a path; any other status, an empty
                        // cursor or an exception leaves apkPath null.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            val localPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // Below API 24 the local filename column is read; from API 24 on, the
                            // path part of the local URI is used instead.
                            apkPath = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                            } else {
                                localPath?.let { path ->
                                    Uri.parse(path).getPath();
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }

                // An empty path logs an error and skips installing, and the receiver is
                // unregistered below in either case.
                if (!TextUtils.isEmpty(apkPath)) {
                    Analytics.logEvent("download_my_icon", "click_download_my_icon_success")
                    try {
                        // If ApkInstaller throws, the failure is logged under the exception
                        // message, or under "unknown" when the message is empty.
                        ApkInstaller.installApk(context, apkPath!!);

                        val successBundle = Bundle()
                        successBundle.putString("install_my_icon", "click_download_my_icon_success")
                        Analytics.logEvent(successBundle)
                    } catch (e: java.lang.Exception) {
                        val excMsg = e.message;
                        val failureBundle = Bundle()
                        failureBundle.putString("install_my_icon",
                            if (TextUtils.isEmpty(excMsg)) "unknown" else excMsg!!)
                        Analytics.logEvent(failureBundle)
                    }
                } else {
                    Analytics.logError("not found apk file");
                }

                // The receiver is unregistered after each completion broadcast; any exception
                // here, such as when it is already unregistered, is ignored.
                try {
                    context.unregisterReceiver(downloadReceiver)
                } catch (e: Exception) {
                }
            }
        }
    }

    companion object {
        val DEFAULT_PAGE = 0
    }

    class ThemeAdapter(val listener: ThemeClickListener)
        : RecyclerView.Adapter<app.icons.IconThemeFragment.ThemeAdapter.ThemeViewHolder>() {
        /**
         * loadThemes clears and appends to this list directly and then notifies the adapter
         * itself.
         */
        val themes = ArrayList<ThemeResponse.ThemeList.Theme>();

        class ThemeViewHolder constructor(itemView: View): RecyclerView.ViewHolder(itemView) {
            /**
             * Each view is looked up the first time it is used and then kept for the holder's
             * lifetime.
             */
            val themeView by lazy { itemView.findViewById<ImageView>(R.id.theme_thumb) }
            val nameView by lazy { itemView.findViewById<TextView>(R.id.theme_title) }
        }

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): app.icons.IconThemeFragment.ThemeAdapter.ThemeViewHolder {
            val context = parent.context
            val view = LayoutInflater.from(context).inflate(R.layout.mw_icon_theme_item,
                parent, false)
            return app.icons.IconThemeFragment.ThemeAdapter.ThemeViewHolder(view)
        }

        override fun onBindViewHolder(holder: app.icons.IconThemeFragment.ThemeAdapter.ThemeViewHolder,
                                      index: Int) {
            val theme = themes[index]

            // The placeholder shows while the preview loads and stays if loading fails.
            Glide.with(holder.themeView)
                .load(theme.previewLauncherUrl)
                .error(R.drawable.mw_icon_theme_preview_placeholder)
                .placeholder(R.drawable.mw_icon_theme_preview_placeholder)
                .into(holder.themeView);
            holder.nameView.text = theme.themeName

            // Each bind attaches a new ThemeClickHandler, so a recycled row reports the theme now
            // shown in it.
            holder.itemView.setOnClickListener(ThemeClickHandler(this, index, theme))
        }

        override fun getItemCount(): Int {
            return themes.size
        }
    }
}
