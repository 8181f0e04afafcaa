/*
 * Shows text layer templates in a horizontal three-row grid and loads them page by page through
 * PageRequest. onCreate attaches a lazily built StoreAdapter to the RecyclerView, adds a scroll
 * listener and a TextLayerSelectListener, and then requests the first page. requestPage checks and
 * sets the shared TextLayerStore.downloading flag before it sends a request. LoadCallback shows
 * the loading view only for the first page. On error it hides that view, shows the empty view if
 * nothing is loaded yet, and shows a network error toast. currentPage starts at 1 and hasMore
 * starts true.
 */
package com.telnerex.magicwidgets.edit.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import config.AppConfig
import app.model.WidgetTextLayer
import app.pay.PayHelper
import app.request.PageRequest
import app.vote.ToolClickListener
import app.widget.edit.WidgetEditTracker
import app.widget.editor.TextLayerStoreScrollListener
import app.widget.render.TemplateLoadListener as LoadListener
import app.widget.render.TemplateResponseCallback
import app.widget.render.TextLayerStore
import base.activity.BaseActivity
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.base.ui.MWToolbar

class TextLayerStoreActivity : BaseActivity() {

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val previewView = view.findViewById<ImageView>(R.id.preview_view)

        val vipMarkView = view.findViewById<ImageView>(R.id.mw_vip_mark)
    }

    /**
     * Template slots may be null: getItemCount counts them, but onBindViewHolder skips them.
     */
    class StoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val templates = ArrayList<WidgetTextLayer?>()

        /** The list's other name (the item click reads it). */
        val items: ArrayList<WidgetTextLayer?> get() = templates

        var listener: OnTemplateClickListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mw_widget_layout_layer_item, null)
            val holder = ItemViewHolder(view)
            // Each holder gets one listener, built with the holder and this adapter rather than a
            // position, so rebinding the holder needs no new listener.
            view.setOnClickListener(ToolClickListener(3, holder, this))
            return holder
        }

        override fun getItemCount(): Int {
            return templates.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ItemViewHolder
            val layer = templates[position]
            if (layer != null) {
                holder.previewView?.let {
                    val requests = Glide.with(it)
                    // AppConfig.useTitle() picks the field Glide loads into the preview: title
                    // when it is true, text otherwise.
                    requests.load(if (AppConfig.useTitle()) layer.title else layer.text)
                        .into(it)
                }
                // The vip mark is VISIBLE only when visible is true and isPremium2() is false;
                // every other pair of values gives GONE.
                holder.vipMarkView?.visibility =
                    if (layer.visible && !PayHelper.isPremium2()) View.VISIBLE else View.GONE
            }
        }

    }

    /** A tapped template (the item click's name for it). */
    interface EventListener {
        fun onTemplateClick(layer: WidgetTextLayer)
    }

    /**
     * onTemplateClick forwards to onSelect, so implementers only write onSelect.
     */
    interface OnTemplateClickListener : EventListener {
        fun onSelect(layer: WidgetTextLayer)

        override fun onTemplateClick(layer: WidgetTextLayer) = onSelect(layer)
    }

    private var recyclerView: RecyclerView? = null

    var loadingView: LoadingView? = null

    private var emptyView: View? = null

    /**
     * Lazy, so the adapter is built on first access, which happens when onCreate assigns it to the
     * RecyclerView.
     */
    val adapterLazy = lazy { StoreAdapter() }

    val adapter: StoreAdapter
        get() = adapterLazy.value

    companion object {
        const val INITIAL_PAGE_INDEX = 0

        @JvmStatic
        fun showEmptyView(activity: TextLayerStoreActivity) {
            if (activity.emptyView == null) {
                val viewStub = activity.findViewById<ViewStub>(R.id.empty_view)
                activity.emptyView = viewStub.inflate()
            }

            activity.emptyView
                ?.findViewById<ImageView>(R.id.empty_icon)
                ?.setImageResource(R.drawable.mw_not_have_text)

            activity.emptyView
                ?.findViewById<TextView>(R.id.empty_message)
                ?.setText(R.string.mw_no_content_temporary)

            activity.emptyView?.visibility = View.VISIBLE
        }
    }

    /**
     * Pages count from 1 here: INITIAL_PAGE_INDEX + 1 is 1.
     */
    var currentPage = INITIAL_PAGE_INDEX + 1

    var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_activity_text_layer_store)

        val toolbar = findViewById<MWToolbar>(R.id.toolbar)
        toolbar?.apply {
            setTitle(R.string.mw_text_store)
            setBackButtonVisible(true)
        }

        recyclerView = findViewById(R.id.recycler_view)
        loadingView = findViewById(R.id.loading_view)
        // In a horizontal GridLayoutManager the span count of 3 means three rows.
        val layoutManager = GridLayoutManager(this, 3, RecyclerView.HORIZONTAL, false)
        recyclerView?.apply {
            this.layoutManager = layoutManager
            adapter = this@TextLayerStoreActivity.adapter
            addOnScrollListener(TextLayerStoreScrollListener(this@TextLayerStoreActivity))
            this@TextLayerStoreActivity.adapter.listener =
                TextLayerSelectListener(this@TextLayerStoreActivity)
        }
        requestPage(currentPage)

        WidgetEditTracker.logEvent(Bundle().apply {
            putString("text_store_page", "text_store_page")
        })
    }

    class LoadCallback(
        private val page: Int,
        private val activity: TextLayerStoreActivity
    ) : LoadListener {

        fun showLoading() {
            // Only page 1 (or lower) shows the loading view; for page 2 the check 2 <= 1 is false,
            // so the view stays hidden.
            if (page <= INITIAL_PAGE_INDEX + 1) {
                activity.loadingView?.show()
            }
        }

        override fun onError() {
            activity.loadingView?.visibility = View.GONE
            // This reads the activity's currentPage, not this callback's page. The empty view
            // appears only when currentPage is 1 and the adapter has zero items.
            if (activity.currentPage <= INITIAL_PAGE_INDEX + 1 && activity.adapter.itemCount == 0) {
                showEmptyView(activity)
            }
            Toast.makeText(activity, R.string.mw_network_error_try, Toast.LENGTH_SHORT).show()
        }
    }

    fun requestPage(page: Int) {
        // The callback is built before the check, so when a request is already running it is
        // simply dropped.
        val callback = LoadCallback(page, this)
        // only one page request may run at a time
        if (!TextLayerStore.downloading) {
            TextLayerStore.downloading = true
            callback.showLoading()
            PageRequest(page, TemplateResponseCallback(page, callback, this)).execute()
        }
    }

}
