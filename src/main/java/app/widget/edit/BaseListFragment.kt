/*
 * Shows a paged, snapping vertical list with loading and empty states, while subclasses supply the
 * adapter, view setup, title and page loading. The root view is inflated once and reused when the
 * view is recreated, and the adapter is created lazily on first access. A PagingScrollListener
 * feeds scroll positions back through onPageChanged, onPositionChanged and loadNextPage. The first
 * page is requested as soon as the view exists.
 */
package app.widget.edit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.astronomy2.AstronomyAdapter
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView

abstract class BaseListFragment<T> : Fragment() {

    var rootView: View? = null

    var emptyView: View? = null

    var loadingView: LoadingView? = null

    var recyclerView: RecyclerView? = null

    /**
     * Built on first read, so createDataSource runs at most once per fragment. getAdapter casts
     * the result to LoopingAdapter, so the data source must be one.
     */
    val adapterLazy = lazy { createDataSource() }

    /**
     * The loader is hidden in both cases, and the empty message text is set only when showing.
     */
    fun showEmpty(show: Boolean) {
        loadingView?.visibility = View.GONE
        emptyView?.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            emptyView?.run {
                val emptyMessage = findViewById<TextView>(R.id.empty_message)
                emptyMessage?.setText(R.string.mw_no_content_temporary)
            }
        }
    }

    /**
     * Holds the last real first-visible position seen by the scroll listener. It is -1 until the
     * first scroll, so the first scroll always counts as a change.
     */
    var lastPosition = -1

    abstract fun setupViews()

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    abstract fun createDataSource(): AstronomyAdapter

    open fun onPageChanged(position: Int) {}

    abstract fun onPositionChanged()

    fun getAdapter(): LoopingAdapter<T> = adapterLazy.value as LoopingAdapter<T>

    fun adapter(): LoopingAdapter<T> = getAdapter()

    val adapter: LoopingAdapter<T> @JvmName("adapterValue") get() = getAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating only once keeps the list, adapter and scroll listener across recreations of
        // the view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mw_daily_word_all, container, false)
            rootView?.run {
                emptyView = rootView?.findViewById<View>(R.id.empty_view)

                recyclerView = findViewById<RecyclerView>(R.id.all_list)
                loadingView = findViewById<LoadingView>(R.id.loading_view)
                recyclerView!!.run {
                    layoutManager = LinearLayoutManager(requireContext())
                    // Each fling settles on a single item.
                    androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(this)
                    adapter = this@BaseListFragment.getAdapter()
                    addOnScrollListener(PagingScrollListener(this@BaseListFragment as BaseListFragment<Any>))
                }
                loadingView?.show()
            }
        }
        // A reused root may still be attached to its former parent. It is detached because a view
        // that has a parent cannot be added again.
        rootView?.parent?.run {
            val parent = this as ViewGroup
            parent.removeView(rootView)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadNextPage()
    }

    abstract fun getTitle(): String

    abstract fun loadNextPage()
}
