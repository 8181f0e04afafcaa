/*
 * Base for the today-in-history list pages: a subclass names its type code, background drawable
 * and icon, and this class inflates a common list layout and wires a RecyclerView to a lazily
 * built HistoryAdapter. When the root view is ready it shows the loading view, observes the
 * repository LiveData for the type code and then asks the repository to load that history.
 */
package app.history2

import analytics2.DateAndZipUtils
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.history.TodayInHistoryRepository
import app.model.WidgetHistoryToday
import base.activity.BaseFragment
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import friends.InteractionResultObserver
import java.util.Date

abstract class HistoryListFragment : BaseFragment() {

	private var recyclerView: RecyclerView? = null
	private var backgroundImage: ImageView? = null
	var loadingView: LoadingView? = null

	var emptyGroup: Group? = null
	var emptyIcon: ImageView? = null
	var emptyTitle: TextView? = null

	/**
	 * Each of these defaults to its get-prefixed twin and that twin back to it, so a subclass must
	 * override one of each pair or the two calls recurse without end.
	 */
	open fun typeCode(): String = getTypeCode()
	open fun backgroundRes(): Int = getBackgroundRes()
	open fun iconRes(): Int = getIconRes()

	/** The names the Java pages give typeCode, backgroundRes and iconRes; a page overrides one of each pair. */
	open fun getTypeCode(): String = typeCode()
	open fun getBackgroundRes(): Int = backgroundRes()
	open fun getIconRes(): Int = iconRes()

	override fun onRootViewReady(rootView: View) {
		loadingView?.visibility = View.VISIBLE
		val valueObserver = InteractionResultObserver(this, 1)
		TodayInHistoryRepository.getInstance().liveData(typeCode()).observe(this, valueObserver)

		TodayInHistoryRepository.getInstance().loadHistory(context, typeCode(), -1, null)
	}

	override fun createContentView(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
		val rootView = layoutInflater.inflate(
			R.layout.mw_layout_common_list_fragment,
			parent,
			false
		).also {
			loadingView = it.findViewById(R.id.loading_view)
			backgroundImage = it.findViewById(R.id.bg_image)
			recyclerView = it.findViewById(R.id.recycler_view)
		}

		recyclerView?.layoutManager = LinearLayoutManager(requireContext())
		recyclerView?.adapter = adapter.value

		backgroundImage?.setBackgroundResource(backgroundRes())
		backgroundImage?.setImageResource(iconRes())

		emptyGroup = rootView.findViewById(R.id.empty_group)
		emptyIcon = rootView.findViewById(R.id.empty_icon)
		emptyTitle = rootView.findViewById(R.id.empty_title)

		return rootView
	}

	/**
	 * Built on first read, in createContentView, so typeCode() is resolved then rather than while
	 * the base class is being constructed.
	 */
	val adapter: Lazy<HistoryAdapter> = lazy { HistoryAdapter(typeCode()) }

	/**
	 * Row 0 is the title and every later row a data row, but getItemCount is items.size, so the
	 * title takes up index 0: with three items the list shows the date title and the items at
	 * indices 1 and 2, and item 0 is never displayed.
	 */
	class HistoryAdapter constructor(private val typeCode: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		val placeholder: WidgetHistoryToday = WidgetHistoryToday()
		val items: ArrayList<WidgetHistoryToday> by lazy { ArrayList<WidgetHistoryToday>() }
		val itemList: List<WidgetHistoryToday>
			get() = items

		override fun getItemViewType(position: Int): Int {
			return if (position == 0) TYPE_TITLE else TYPE_DATA
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			return if (viewType == TYPE_TITLE)
				TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mw_layout_today_in_history_title, parent, false))
			else
				HistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mw_layout_today_in_history_data, parent, false))
		}

		/**
		 * The cast holds for both view types because TitleViewHolder extends HistoryViewHolder;
		 * the title row binds through its own override.
		 */
		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			(holder as HistoryViewHolder).bind(typeCode, itemList[position])
		}

		override fun getItemCount(): Int {
			return itemList.size
		}

		companion object {
			const val TYPE_TITLE: Int = 1
			const val TYPE_DATA: Int = 2
		}
	}

	open class HistoryViewHolder : RecyclerView.ViewHolder {
		private var yearView: TextView? = null
		private var textView: TextView? = null

		constructor(itemView: View) : super(itemView) {
			yearView = itemView.findViewById(R.id.item_year)
			textView = itemView.findViewById(R.id.item_text)
		}

		/**
		 * The title always goes into the year view; for "holidays" that view is made INVISIBLE,
		 * which keeps its space in the layout, and the text shows the link instead of the
		 * description.
		 */
		open fun bind(typeCode: String, item: WidgetHistoryToday) {
			yearView?.text = item.title
			if (TextUtils.equals(typeCode, "holidays")) {
				yearView?.visibility = View.INVISIBLE
				textView?.text = item.link
			} else {
				yearView?.visibility = View.VISIBLE
				textView?.text = item.description
			}
		}
	}


	class TitleViewHolder : HistoryViewHolder {

		private var titleView: TextView? = null

		constructor(itemView: View) : super(itemView) {
			titleView = itemView.findViewById(R.id.item_title)
		}

		/**
		 * Ignores the item and shows today's date, formatted by DateAndZipUtils with a null
		 * pattern argument.
		 */
		override fun bind(typeCode: String, item: WidgetHistoryToday) {
			titleView?.text = DateAndZipUtils.formatDateWithPattern(itemView.context, Date(), null)
		}
	}

	companion object {
		const val DEFAULT_VALUE = 0
	}
}
