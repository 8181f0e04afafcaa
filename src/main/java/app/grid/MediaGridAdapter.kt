/*
 * Shows media items as cells of a picker grid and keeps an ordered selection of them.
 * onBindViewHolder loads each thumbnail with Glide and numbers a selected cell by its place in
 * selectedItems. onItemClicked changes selectedItems and each item's selected flag, then rebinds
 * every cell. The adapter holds the caller's items list itself rather than a copy, so the owner's
 * changes show after a notify call.
 */
package app.grid

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.MediaItem
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R

/**
 * The local picker's grid (QuabeNoFragment): one cell per item of the list it is given (the
 * fragment refills that same list), three to a row. A tap selects the item: in single-select mode
 * it replaces the selection, otherwise it is added while fewer than maxCount (a maxCount of 0 or
 * less sets no limit) are selected, and a second tap removes it. The selection filter, when set,
 * may refuse an item; it is asked with the selection list, which it may itself fill.
 */
class MediaGridAdapter(
    val context: Context?,
    val items: ArrayList<MediaItem?>,
    val singleSelect: Boolean,
    val maxCount: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The selected items in the order they were picked (MediaPickerActivity reads them). */
    @JvmField
    val selectedItems = ArrayList<MediaItem?>()

    /** Answers the storage permission asks of the page the grid is on. */
    var permissionRequestListener: OnPermissionRequestListener? = null

    /** Asked before an item is selected: (selection, item, selected) -> whether it may be. */
    var selectionFilter: ((ArrayList<MediaItem?>, MediaItem?, Boolean) -> Boolean)? = null

    interface OnPermissionRequestListener {
        fun onResult(result: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.mw_media_picker_image_item, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = holder as ItemHolder
        val item = items[position]
        // From Android 10 on, the content uri is loaded when there is one, else the file path.
        val source: Any? = if (Build.VERSION.SDK_INT >= 29 && item?.uri != null) item.uri else item?.path
        // Glide ties the request to the cell's view, so a recycled cell's earlier load is
        // replaced. The placeholder shows while loading and also when the load fails.
        Glide.with(cell.thumbView).load(source).centerCrop()
            .placeholder(R.drawable.mw_picker_image_placeholder)
            .error(R.drawable.mw_picker_image_placeholder).into(cell.thumbView)
        // Holders are reused, so both icons are hidden again on every bind; this grid never shows
        // them.
        cell.downloadIcon.visibility = View.GONE
        cell.vipBadge.visibility = View.GONE
        // MediaItem defines no equals, so this finds the same instance; with the selection [A, B],
        // B's cell shows 2.
        val index = selectedItems.indexOf(item)
        if (index >= 0) {
            // A selected cell shows its place in the selection, counted from 1.
            cell.selectionText.visibility = View.VISIBLE
            cell.selectionText.text = (index + 1).toString()
        } else {
            cell.selectionText.visibility = View.GONE
        }
        // The listener captures the item bound here, so a reused cell always acts on its current
        // item.
        cell.itemView.setOnClickListener { onItemClicked(item) }
    }

    override fun getItemCount(): Int = items.size

    fun onItemClicked(item: MediaItem?) {
        if (item == null) {
            return
        }
        // A second tap on a selected item removes it in either mode. Every cell is rebound because
        // the numbers of later picks each drop by one.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
            item.selected = false
            notifyDataSetChanged()
            return
        }
        // The old selection is copied first so that a refusing filter can put it back. For
        // example, with [A] selected, a tap on B clears the list, and if the filter says no, [A]
        // is restored.
        val dropped = if (singleSelect) ArrayList(selectedItems) else null
        if (singleSelect) {
            selectedItems.clear()
        } else if (maxCount > 0 && selectedItems.size >= maxCount) {
            // A full selection ignores the tap: with maxCount 3 and three picks, a fourth item is
            // not even offered to the filter.
            return
        }
        if (selectionFilter?.invoke(selectedItems, item, true) == false) {
            if (dropped != null) {
                selectedItems.clear()
                selectedItems.addAll(dropped)
            }
            return
        }
        // Items that were replaced lose their selected flag, except any that the filter put back
        // into the list.
        dropped?.forEach { if (it != item && !selectedItems.contains(it)) it?.selected = false }
        // The filter receives the live list and may have added the item already, so it is not
        // added twice.
        if (!selectedItems.contains(item)) {
            selectedItems.add(item)
        }
        item.selected = true
        notifyDataSetChanged()
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbView: ImageView = view.findViewById(R.id.picker_image_thumb)
        val vipBadge: ImageView = view.findViewById(R.id.picker_image_vip)
        val downloadIcon: ImageView = view.findViewById(R.id.picker_image_download)
        val selectionText: TextView = view.findViewById(R.id.picker_image_text)
    }
}
