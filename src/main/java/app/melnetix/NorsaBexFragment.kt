/*
 * Shows a two-column grid of suits, loads further pages as the user scrolls, and opens a detail
 * screen when an item is tapped. loadPage marks the fragment busy and requests startPage. The
 * response reaches the observer registered in onViewCreated, which clears the busy flag, appends
 * or replaces items, recomputes hasMore and advances startPage. LoadMoreScrollListener reads
 * loading and hasMore to decide when to call loadPage again. The observer and the initial fill
 * work through the adapter and views stored by createContentView, and leave them alone while those
 * are null.
 */
package app.melnetix

import analytics.SerialHelper
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bundle.Strings
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.main.suit.NorsaBexDetailActivity
import com.telnerex.magicwidgets.retrofit.response.suit.NorsaBexResponse
import request.SuitListRequest
import base.activity.BaseFragment
import app.widget.suit3.NorsaBexRegistry

class NorsaBexFragment : BaseFragment() {
    var loadingView: LoadingView? = null
    var emptyView: View? = null
    var adapter: SuitAdapter? = null
    var loading = false
    /**
     * The view model is created on first access of value. loadPage and the observer share this one
     * instance, so responses reach the LiveData being observed.
     */
    val viewModel: Lazy<SuitViewModel> = lazy { SuitViewModel() }
    /**
     * This is the 1-based page to request next. It advances only after a successful response, so a
     * failed page is requested again on the next load.
     */
    var startPage = 1
    /**
     * hasMore starts true so the first scroll to the end can load, and it is recomputed from each
     * successful response.
     */
    var hasMore = true

    fun loadPage() {
        // loading stays true until the observer receives a response, which keeps the scroll
        // listener from sending more requests in the meantime.
        loading = true
        if (loadingView != null) {
            loadingView!!.show()
        }
        // The callback receives the page number as it is at call time, together with the view
        // model whose LiveData is observed.
        SuitListRequest(startPage, SuitResponseCallback(viewModel.value, startPage)).execute()
    }

    override fun createContentView(inflater: LayoutInflater, group: ViewGroup?): View {
        val view = inflater.inflate(R.layout.mw_widget_suit, group, false)
        loadingView = view.findViewById(R.id.mw_loading_view)
        emptyView = view.findViewById(R.id.empty_view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        if (recyclerView != null) {
            // The grid has two columns, and the scroll listener loads more once the last visible
            // position reaches two before the end.
            recyclerView.setLayoutManager(GridLayoutManager(recyclerView.context, 2))
            adapter = SuitAdapter { _, data ->
                val name = data.name
                val bundle = Strings.toBundle("suit_widget", name)
                SerialHelper.bundleToStringMap(bundle)
                val context = this@NorsaBexFragment.requireContext()
                val intent = Intent(context, NorsaBexDetailActivity::class.java)
                intent.putExtra("extra_widget_suit", data)
                intent.putExtra("extra_preset_id", -1L)
                context.startActivity(intent)
            }
            recyclerView.setAdapter(adapter)
            recyclerView.addOnScrollListener(LoadMoreScrollListener(this))
        }
        return view
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Observing with viewLifecycleOwner ties the observer to the fragment's view, so it stops
        // receiving values once that view is destroyed.
        viewModel.value.liveData.value
            .observe(
                viewLifecycleOwner,
                LiveDataObserverWrapper({ o ->
                    val norsaBexResponse = o as NorsaBexResponse?
                    loading = false
                    if (this.loadingView != null) {
                        this.loadingView!!.hideDelayed()
                    }
                    if (norsaBexResponse != null && norsaBexResponse.ret == 200 && norsaBexResponse.result != null) {
                        val result = norsaBexResponse.result
                        // A page size of 20 is assumed. With curPage 3 and totalSize 65, 60 < 65
                        // keeps hasMore true; with totalSize 60 it turns false. A missing curPage
                        // falls back to startPage, and a missing totalSize counts as 0, which ends
                        // paging.
                        hasMore = (result?.getCurPage() ?: startPage) * 20 < (norsaBexResponse.result?.totalSize ?: 0)
                        if (this.emptyView != null) {
                            this.emptyView!!.setVisibility(View.GONE)
                        }
                        val list = norsaBexResponse.result?.list
                        if (list != null) {
                            // Later pages are appended, while page 1 replaces whatever the adapter
                            // held, including the registry suits set below.
                            if (startPage > 1) {
                                if (this.adapter != null) {
                                    this.adapter!!.getItems().addAll(list)
                                    this.adapter!!.notifyDataSetChanged()
                                }
                            } else {
                                if (this.adapter != null) {
                                    this.adapter!!.getItems().clear()
                                    this.adapter!!.getItems().addAll(list)
                                    this.adapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                        // startPage advances after any successful response, even one without a
                        // list.
                        startPage++
                    } else if (startPage <= 1) {
                        var showEmpty = 1
                        if ((if (this.adapter != null) this.adapter!!.getItemCount() else 0) != 0) {
                            showEmpty = 0
                        }
                        if (this.emptyView != null) {
                            this.emptyView!!.setVisibility(if (showEmpty != 0) View.VISIBLE else View.GONE)
                        }
                    }
                })
            )
        loadPage()
        // The registry's suits fill the adapter right after the first request is sent; when page 1
        // succeeds, its response clears and replaces them.
        if (adapter != null) {
            NorsaBexRegistry.initSuits()
            val suits = NorsaBexRegistry.getSuits().toList()
            adapter!!.getItems().clear()
            adapter!!.getItems().addAll(suits)
            adapter!!.notifyDataSetChanged()
        }
    }
}
