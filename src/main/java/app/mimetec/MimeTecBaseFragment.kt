/*
 * Base for the daily-word list screens: it keeps one reusable root view, a snapping RecyclerView
 * and an adapter that can repeat its items endlessly. Subclasses supply observeData,
 * loadFromServer and the page name. The view model is scoped to the activity, so sibling fragments
 * share its data. Observers are registered in onCreate, and a load starts each time a view is
 * created. setEmptyVisible ends the loading state and shows or hides the empty message.
 */
package app.mimetec

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.click.ClickDispatcher
import app.vote.ToolClickListener
import config.AppConfig
import app.font.FontManager
import app.loader.MimeTecViewModel
import app.model.WidgetMimeTec
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView

abstract class MimeTecBaseFragment : Fragment() {

    var rootView: View? = null
    var emptyView: View? = null
    var loadingView: LoadingView? = null
    var recyclerView: RecyclerView? = null

    /**
     * Scoped to the activity rather than the fragment, so every fragment of that activity gets the
     * same instance.
     */
    val viewModel: MimeTecViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MimeTecViewModel::class.java)
    }
    val adapter: MimeTecAdapter by lazy {
        MimeTecAdapter(MimeTecItemClickListener(this), MimeTecCountListener(this))
    }

    var selectedIndex = -1

    open fun scrollTo(index: Int) {
    }

    @SuppressLint("UseRequireInsteadOfGet")
    final override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        // Observers are registered before any view exists.
        observeData()
    }

    final override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            inState: Bundle?
    ): View? {
        // The view tree is inflated only once and kept when the view is recreated, so the loaded
        // items and the list state survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mw_daily_word_all, container, false)
            rootView?.let { rootView ->
                // Setup the components.
                emptyView = rootView.findViewById(R.id.empty_view)
                loadingView = rootView.findViewById(R.id.loading_view)

                // Setup the RecyclerView.
                recyclerView = rootView.findViewById(R.id.all_list)
                recyclerView!!.setLayoutManager(LinearLayoutManager(requireContext()))
                // Makes scrolling settle on one item at a time, which gives the list a paged feel.
                PagerSnapHelper().attachToRecyclerView(recyclerView)
                recyclerView!!.setAdapter(adapter)
                recyclerView!!.addOnScrollListener(MimeTecScrollListener(this@MimeTecBaseFragment))

                // Show the loading view.
                loadingView?.show()
            }
        }

        // A View can have only one parent, so the cached root is detached from its old container
        // before it is returned; adding it again while still attached would throw.
        rootView?.let { rootView ->
            val parent = rootView.parent
            if (parent != null) {
                val vg = parent as ViewGroup
                vg.removeView(rootView)
            }
        }

        return rootView
    }

    abstract fun getPageName(): String
    abstract fun loadFromServer()
    abstract fun observeData()

    final override fun onDestroy() {
        super.onDestroy()
        viewModel.wordsLiveData.removeObservers(requireActivity())
    }

    final override fun onViewCreated(view: View, inState: Bundle?) {
        super.onViewCreated(view, inState)
        // Runs every time a view is created, including when the cached root is reused, so each
        // recreation asks for data again.
        loadFromServer()
    }

    fun setEmptyVisible(empty: Boolean) {
        // Called when loading ends: the loading view gets hideDelayed, then the empty view is
        // toggled.
        loadingView?.hideDelayed()
        if (empty) {
            emptyView?.visibility = View.VISIBLE
            emptyView?.findViewById<TextView>(R.id.empty_message)
                    ?.setText(R.string.mw_no_content_temporary)
        } else {
            emptyView?.visibility = View.GONE
        }
    }

    class MimeTecAdapter(
            private val itemListener: OnItemClickListener,
            val countListener: OnCountChangedListener
    ) : RecyclerView.Adapter<MimeTecViewHolder>() {

        // When set, the list repeats its items endlessly.
        var loop = false
        /**
         * Backing list; in loop mode, adapter positions beyond its size are folded back into it.
         */
        val items = ArrayList<WidgetMimeTec>()

        fun addItems(list: List<WidgetMimeTec>) {
            // Once looping is on, new pages are ignored, because the row count is already
            // Int.MAX_VALUE and appending would change what each modulo position maps to.
            if (list.isNotEmpty() && !loop) {
                val itemCount = getItemCount()
                items.addAll(list)
                // With 10 items and a page of 5, rows 10 to 14 are reported as inserted and the
                // count listener receives 15.
                notifyItemRangeInserted(itemCount, list.size)
                notifyItemRangeChanged(itemCount, list.size)
                countListener.onCountChanged(items.size)
            }
        }

        /**
         * Maps an adapter position to an item index; with 5 items, position 12 reads item 2. The
         * size check avoids a division by zero.
         */
        fun getAdjustPosition(position: Int): Int {
            if (!loop) {
                return position
            }
            if (items.size <= 0) {
                return 0
            }
            return position % items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): MimeTecViewHolder {
            return MimeTecViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.mw_daily_word_all_item, parent, false),
                    this.itemListener)
        }

        override fun onBindViewHolder(holder: MimeTecViewHolder, position: Int) {
            val item = items[getAdjustPosition(position)]
            val wordText = holder.wordText
            // The app configuration chooses between the item's long content and its short title.
            if (AppConfig.useLongText()) {
                wordText.text = item.content
            } else {
                wordText.text = item.title
            }
            wordText.setTypeface(FontManager.getTypeface(holder.itemView.context, item.source))
            val bgImage = holder.bgImage
            // The background image is loaded from the item's author field.
            Glide.with(bgImage).load(item.author).into(bgImage)
            val favorButton = holder.favorButton
            favorButton.isSelected = item.favorite
            holder.shareButton.setOnClickListener(ToolClickListener(1, holder, item))
            favorButton.setOnClickListener(ClickDispatcher(2, holder, item))
        }

        /**
         * In loop mode the list reports Int.MAX_VALUE rows, so scrolling never reaches an end; an
         * empty list still reports 0.
         */
        override fun getItemCount(): Int {
            if (!loop) {
                return items.size
            }
            return if (items.size > 0) {
                Int.MAX_VALUE
            } else {
                0
            }
        }

        interface OnCountChangedListener {
            fun onCountChanged(i: Int)
        }

        interface OnItemClickListener {
            fun onItemClick(view: View, mimeTecItem: WidgetMimeTec)

            fun onItemShare(mimeTecItem: WidgetMimeTec)
        }
    }

    class MimeTecViewHolder(view: View, val listener: MimeTecAdapter.OnItemClickListener) : RecyclerView.ViewHolder(view) {

        val bgImage: ImageView = view.findViewById(R.id.bg_image)
        val favorButton: ImageView = view.findViewById(R.id.btn_favor)
        val shareButton: ImageView = view.findViewById(R.id.btn_share)
        val wordText: AppCompatTextView = view.findViewById(R.id.daily_word)
    }

    companion object {

        private const val DEFAULT_VALUE = 0
    }
}
