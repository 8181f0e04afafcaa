/*
 * Picks a photo frame for the widget editor from a list. The list holds a none entry, a store
 * entry and one entry for each package in the shared PhotoFrameRepository. The adapter registers
 * as a repository listener when created and rebuilds the list on every data change, keeping the
 * current selection by name; destroy unregisters it and clears the state shared by every picker.
 * Tapping a row either calls the store-click listener or selects the row and reports its package
 * to the frame-pick listener. The delete icon hands deletion to a background task. Selecting a
 * checked frame marks its package as incentive-unlocked and records its name.
 */
package app.widget.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy as ImageCacheStrategy
import app.bundle.Strings
import app.pay.PayHelper
import app.widget.edit.PresetEditor
import app.widget.edit.WidgetEditTracker
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.gif.TaskRunnable
import com.telnerex.magicwidgets.edit.photoframe.PhotoFrameStoreActivity
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository
import executor.TaskExecutor
import widget3.WidgetSize

class PhotoFramePickerView(context: Context) : ConstraintLayout(context, null, 0), EditorPickerView {

    fun interface OnFramePickListener {
        fun onFramePicked(photoFramePackage: PhotoFramePackage?)
    }

    fun interface OnFrameStoreClickListener {
        fun onStoreClick()
    }

    /** The adapter of the frame list, for the editor to select a frame by name. */
    fun getAdapter(): PhotoFrameAdapter = adapter

    /**
     * Opens the frame store for a result (request code 1000, read by the editor's
     * onActivityResult); the picker's context must be an Activity.
     */
    fun openFrameStore() {
        // Throws ClassCastException when the picker was created with a context that is not an
        // Activity.
        val activity = context as Activity
        val intent = Intent(activity, PhotoFrameStoreActivity::class.java)
        intent.putExtra("extra_from_page", "from_widget_edit_page")
        activity.startActivityForResult(intent, 1000)
    }

    fun setOnFramePickListener(listener: OnFramePickListener?) {
        adapter.framePickListener = listener
    }

    fun setOnFrameStoreClickListener(listener: OnFrameStoreClickListener?) {
        adapter.storeClickListener = listener
    }

    /**
     * Unregistering stops repository callbacks to a discarded picker. incentiveNames and cachedKey
     * live in the companion, so this resets them for every picker instance, not just this one.
     */
    override fun destroy() {
        adapter.repository.listeners.remove(adapter)
        incentiveNames.clear()
        cachedKey = null
    }

    override fun getView(): View = this

    /**
     * Declared before the init block, so it already exists when init attaches it to the list.
     */
    private val adapter: PhotoFrameAdapter = PhotoFrameAdapter()

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.mw_photo_frame_picker_view, this)
        findViewById<RecyclerView>(R.id.recyclerview).setAdapter(adapter)
    }



    /**
     * Keeps the rows in the order none, store, then frames. selected is never null and starts at
     * the none item.
     */
    class PhotoFrameAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FrameActionListener, PhotoFrameRepository.RepositoryCallback {

        var storeClickListener: OnFrameStoreClickListener? = null
        var framePickListener: OnFramePickListener? = null
        private val items: MutableList<FrameItem>
        val repository: PhotoFrameRepository

        var selected: FrameItem
        private val noneItem: FrameItem
        private val storeItem: FrameItem

        /**
         * noneItem, storeItem and selected must be set before refreshItems, which reads selected.
         * The listener is registered only after the first fill.
         */
        init {
            items = java.util.ArrayList<FrameItem>()
            noneItem = FrameItem(FrameItem.TYPE_NONE)
            storeItem = FrameItem(FrameItem.TYPE_STORE)
            selected = noneItem
            repository = PhotoFrameRepository.getInstance()
            refreshItems()
            repository.listeners.add(this)
        }

        /**
         * The early return compares references, because FrameItem keeps the default equals, so
         * reselecting the same row changes nothing. A null item throws. The listener receives the
         * package, which is null for the none item.
         */
        fun selectItem(item: FrameItem?) {
            if (selected == item) return
            val type = item!!.type
            val photoFrame = item.photoFrame
            if (type == FrameItem.TYPE_FRAME && item.checked) {
                // Safe to unwrap: only the package constructor creates TYPE_FRAME items, and it
                // always sets photoFrame.
                photoFrame!!.photoFramePackageIncentive = true
                incentiveNames.add(photoFrame.name)
            }
            selected = item
            notifyDataSetChanged()
            framePickListener?.onFramePicked(photoFrame)
        }

        fun selectFrame(name: String?, checked: Boolean) = updateSelection(name, checked)

        /** The items shown, in order (none, store, frames); TaskDispatcher 25 removes a deleted frame's item. */
        val entries: MutableList<FrameItem> get() = items

        /** The item selected when the selection is lost: none. */
        val defaultEntry: FrameItem get() = noneItem

        fun select(item: FrameItem?) = selectItem(item)

        /**
         * Takes the first row whose package name matches; rows without a package are skipped, so a
         * null name falls back to none. The checked flag is written to the match before selecting
         * it. Example: name "A", checked true, rows [none, store, A] gives A.checked = true, and
         * selectItem marks A's package incentive-unlocked. If A was already selected, only the
         * flag changes.
         */
        fun updateSelection(name: String?, checked: Boolean) {
            var selectItem: FrameItem? = noneItem
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.photoFrame != null && TextUtils.equals(name, item.photoFrame!!.name)) {
                    selectItem = item
                    selectItem.checked = checked
                    break
                }
            }
            selectItem(selectItem)
        }

        /**
         * Creates new FrameItems for every package, so the old objects, including the selected
         * one, are dropped. The selection carries over by name and checked flag. A frame that has
         * vanished falls back to none, and the listener then receives null. On the first call,
         * from init, selected is noneItem, so the reselection returns early and the listener is
         * not called.
         */
        private fun refreshItems() {
            val packages: List<PhotoFramePackage> = repository.packages
            val frameItems: MutableList<FrameItem> = ArrayList<FrameItem>(packages.size)
            val iterator: Iterator<PhotoFramePackage> = packages.iterator()
            while (iterator.hasNext()) {
                val photoFrame = iterator.next()
                val item = FrameItem(photoFrame)
                frameItems.add(item)
            }
            items.clear()
            items.add(noneItem)
            items.add(storeItem)
            items.addAll(frameItems)
            notifyDataSetChanged()
            val photoFrame: PhotoFramePackage? = selected.photoFrame
            // The checked flag carries over only when the selection is a frame.
            this.updateSelection(photoFrame?.name, selected.photoFrame != null && selected.checked)
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = View.inflate(
                group.getContext(),
                R.layout.mw_photo_frame_picker_view_item,
                null
            )
            return FrameViewHolder(view, this)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as FrameViewHolder
            val item = items[position]
            val select = selected
            holder.item = item
            val photoFrame = item.photoFrame
            val vipIcon = holder.vipIcon
            // The VIP badge appears only on VIP packages, and only while isPremium2 is false.
            if (photoFrame != null && photoFrame.photoFramePackageVip && !PayHelper.isPremium2()) {
                vipIcon.visibility = View.VISIBLE
            } else {
                vipIcon.visibility = View.INVISIBLE
            }

            val deleteIcon = holder.deleteIcon
            val moreView = holder.moreView
            val view = holder.imageView

            // The store row shows only its more view; the none row shows the selector drawable; a
            // frame row loads its small image through Glide with full disk caching. The delete
            // icon stays hidden except on frames that are not local packages.
            if (item.type == FrameItem.TYPE_STORE) {
                view.visibility = View.GONE
                moreView.visibility = View.VISIBLE
                deleteIcon.visibility = View.INVISIBLE
            } else
                if (item.type == FrameItem.TYPE_NONE) {
                    view.visibility = View.VISIBLE
                    moreView.visibility = View.GONE
                    view.setImageResource(R.drawable.mw_frame_item_none_selector)
                    deleteIcon.visibility = View.INVISIBLE
                } else {
                    view.visibility = View.VISIBLE
                    moreView.visibility = View.GONE
                    val pack = item.photoFrame
                    Glide.with(view)
                        .load(pack!!.smallConfig.path)
                        .centerCrop()
                        .diskCacheStrategy(ImageCacheStrategy.ALL).dontAnimate().into(view)
                    deleteIcon.visibility =
                        if (pack.isLocalPackage) View.INVISIBLE else View.VISIBLE
                }
            // Selection is matched by identity with the current selected item.
            holder.itemView.setSelected(select === item)
        }

        override fun getItemViewType(position: Int): Int {
            // The view type equals the item type (0, 1 or 2), but onCreateViewHolder inflates the
            // same layout for all of them.
            return items[position].type
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onDataChanged() {
            refreshItems()
        }
    }

    /**
     * type is fixed at construction. photoFrame is set only by the package constructor. checked
     * marks a frame selected under an incentive.
     */
    class FrameItem(type: Int) {
        var photoFrame: PhotoFramePackage? = null
        val type: Int
        var checked: Boolean = false

        constructor(photoFrame: PhotoFramePackage) : this(TYPE_FRAME) {
            this.photoFrame = photoFrame
        }

        /** The package of a frame item (TYPE_FRAME only). */
        val framePackage: PhotoFramePackage get() = photoFrame!!

        init {
            this.type = type
        }

        companion object {
            const val TYPE_NONE = 0
            const val TYPE_STORE = 1
            const val TYPE_FRAME = 2
        }
    }

    /**
     * One handler serves both the row and its delete icon, told apart by identity. The listener is
     * cast to PhotoFrameAdapter, so any other FrameActionListener would throw on click.
     */
    private class FrameViewHolder(view: View, listener: FrameActionListener) :
        RecyclerView.ViewHolder(view),
        View.OnClickListener {

        var item: FrameItem? = null
        val imageView: ImageView = view.findViewById<ImageView>(R.id.image_view)
        val moreView = view.findViewById<View>(R.id.more_view)
        private val listener: FrameActionListener
        val deleteIcon = view.findViewById<View>(R.id.delete_icon)
        val vipIcon: ImageView

        init {
            view.setOnClickListener(this)
            deleteIcon.setOnClickListener(this)
            vipIcon = view.findViewById<ImageView>(R.id.iv_vip)
            this.listener = listener
        }

        /**
         * A store tap calls the store listener and sends a store-click event. Any other row is
         * selected and logged by package name, or as "none" when the name is null or empty.
         */
        override fun onClick(v: View) {
            val context: Context?
            if (v === itemView) {
                val item = item
                val listener = listener as PhotoFrameAdapter?
                if (item!!.type == FrameItem.TYPE_STORE) {
                    listener!!.storeClickListener?.onStoreClick()
                    Strings.sendBundleEvent("click_photo_frame_store","from_widget_edit_page")
                } else {
                    listener!!.selectItem(item)
                    val photoFrame = item.photoFrame
                    val name = if (photoFrame != null) photoFrame.name else null
                    val bundle = Bundle()
                    bundle.putString(
                        "select_photo_frame",
                        if (TextUtils.isEmpty(name)) "none" else name
                    )
                    WidgetEditTracker.logEvent(bundle)
                }
            } else if (v === deleteIcon) {
                // delete
                val item = item
                val adapter = listener as PhotoFrameAdapter
                // Deletion runs through TaskExecutor, given the adapter and the tapped item.
                TaskExecutor.execute(TaskRunnable(2, adapter, item))
            }
        }
    }


    interface FrameActionListener
    companion object {

        /**
         * Backing field of lastPickedName; destroy resets it.
         */
        private var cachedKey: String? = null

        /** The frame picked last, shared by all pickers (the editors set it only while null). */
        var lastPickedName: String?
            get() = cachedKey
            set(value) {
                cachedKey = value
            }

        /**
         * Shared by every picker instance: selectItem adds to it and destroy clears it.
         */
        val incentiveNames = HashSet<String>()
    }

}
