/*
 * Lists preset suits in a RecyclerView. Each row shows a wallpaper preview loaded by Glide and
 * widget views built by the row's BaseWidgetProvider. The adapter holds the item list, the
 * selected items and an edit mode flag. A long press handled by SuitLongClickListener turns edit
 * mode on with the pressed item selected. Turning edit mode on or off redraws every row and
 * notifies listener, and an empty list leaves edit mode.
 */
package app.preset

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.history3.ActionClickListener
import app.model.WidgetData
import app.model2.BaseWidget
import app.widget.suit3.BaseWidgetProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telnerex.magicwidgets.R
import display.DensityUtils

class SuitAdapter(
    val onSelectCallback: (Int, WidgetData) -> Unit,
    val listener: PresetModeListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var editMode = false
        private set

    val items = ArrayList<Pair<WidgetData, BaseWidgetProvider?>?>()
    val selectedItems = ArrayList<Pair<WidgetData, BaseWidgetProvider?>>()

    fun setEditMode(editMode: Boolean) {
        // Only a real change redraws rows and notifies listener, so repeated calls with the same
        // value do nothing.
        if (this.editMode != editMode) {
            this.editMode = editMode
            notifyDataSetChanged()
            listener?.onModeChanged(editMode)
        }
    }

    fun setItems(items: List<Pair<WidgetData, BaseWidgetProvider?>>?) {
        this.items.clear()
        // A null list leaves the adapter empty.
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
        // Runs after the new items are stored, so an empty result turns edit mode off and reports
        // that change.
        if (editMode && this.items.isEmpty()) {
            setEditMode(false)
        }
    }

    inner class SuitViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Computed once per holder on first use as half of the shorter screen side minus 28dp. For
         * a 1080px side where 28dp is 84px, this gives (1080 - 84) / 2 = 498.
         */
        val padding = lazy {
            val w = DensityUtils.getScreenSize(view.context)
            (minOf(w.x, w.y) - DensityUtils.dpToPx(view.context, 28f)) / 2
        }

        val background: ImageView = itemView.findViewById(R.id.suit_bg)
        val container: ViewGroup = itemView.findViewById(R.id.suit_container)
        val selectFlag: ImageView = itemView.findViewById(R.id.select_flag)

        fun bind(pair: Pair<out WidgetData, out BaseWidget?>) {
            if (editMode) {
                // Pair compares its parts with equals, so an item counts as selected when an equal
                // pair is in selectedItems, not only the same object.
                selectFlag.isSelected = selectedItems.contains(pair)
                selectFlag.visibility = View.VISIBLE
            } else {
                selectFlag.isSelected = false
                selectFlag.visibility = View.GONE
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SuitViewHolder
        val item = items[position]
        // Null entries bind nothing.
        item?.let { it ->
            // 壁纸
            it.first.extra?.norsaBexData?.let { suitData ->
                val options = RequestOptions().apply {
                    transform(RoundedCorners(DensityUtils.dpToPx(vh.background.context, 10f)))
                }
                // 裁剪分辨率。
                val width = vh.padding.value.toInt()
                // Integer math scales the width by 2338/1080, so a width of 540 gives 540 * 2338 /
                // 1080 = 1169.
                val height = width * (2220 + 118) / 1080
                Glide.with(vh.background)
                    .load(suitData.wallpagerPreUrl)
                    .override(width, height)
                    .apply(options)
                    .into(vh.background)
            }
            // 组件
            vh.container.removeAllViews()
            // With the container emptied above, views from a previously bound item do not remain.
            // The provider binds shapes here before createView builds its views below.
            it.second?.let { p ->
                p.bindShapes(vh.container.context
                    , it.first.extra?.norsaBexData?.widgetList)
            }
            it.second?.let { p ->
                p.createView(
                    vh.container.context, vh.container, true, false, vh.padding.value.toInt()
                )
            }
            // EDIT MODE
            vh.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SuitViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.mw_preset_suit_item_layout, parent, false)
        ).apply {
            itemView.setOnClickListener(ActionClickListener(this, this@SuitAdapter, parent, 2))
            itemView.setOnLongClickListener(SuitLongClickListener(this, adapter = this@SuitAdapter))
        }
    }

    override fun getItemCount() = items.size
}
