/*
 * Shows a RecyclerView strip of background choices for the widget editor: fixed action tiles
 * (none, default background, add photo, collage, colour) first, then content tiles for chosen
 * images and colours. All tiles live in the shared items list, which PickerAdapter both renders
 * and edits, so list positions are adapter positions. Every change of selection goes through
 * PickerAdapter.selectItem, which builds the selected list, refreshes the strip and hands the
 * result to the editor reached through pickListener. In multi-pick mode every content and
 * default-background tile counts as selected and selectedItem is null; otherwise exactly one tile
 * is selected.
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
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import analytics.SerialHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy as ImageCacheStrategy
import app.mediapicker.MediaPickerBuilder
import app.widget.callback.CallbackAdapter
import app.widget.edit.PresetEditor
import app.widget.edit.TaskRunnable
import app.widget.edit.WidgetEditTracker
import app.widget.edit.MultiCallback
import executor.TaskExecutor
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView
import com.telnerex.magicwidgets.jigsaw.CollageTemplateSelectActivity
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage

class ImagePickerView(context: Context) : ConstraintLayout(context, null, 0), EditorPickerView {

    /**
     * Set through setOnImagePickListener and cleared by destroy; while it is null, selections are
     * applied to the strip but not reported to the editor.
     */
    internal var pickListener: OnImagePickListener? = null
    /**
     * Passed to the editor with every selection and to the media picker when a photo is added.
     */
    @JvmField var selectedPhotoFrame: PhotoFramePackage? = null
    /**
     * Forwarded to the media picker's withPhotoFrame option when the add tile is tapped.
     */
    private var withPhotoFrame: Boolean = false
    /**
     * When true, selectItem selects all content and default-background tiles at once; selectItem
     * switches it back off when the none tile is picked or there is nothing to select.
     */
    private var multiPick: Boolean = false

    private val addItem: PickItem = PickItem()
    private val noneItem: PickItem = PickItem()
    /**
     * Shared with noneItem as its bgInfo, so setNoneImagePath changes what the none tile stands
     * for; addImageBg and addBgInfos skip backgrounds equal to it.
     */
    val transparentBg: BgInfo = BgInfo.createImageBg("file:///android_asset/bg/transparent.png")
    private val defaultBgItem: PickItem = PickItem()
    /**
     * Given to defaultBgItem only when setDefaultBgVisible(true) is called; addBgInfos skips
     * default backgrounds because they have this tile of their own.
     */
    val defaultBg: BgInfo = BgInfo.createImageDefaultBg("default")
    private val jigsawItem: PickItem = PickItem()
    private val colorItem: PickItem = PickItem()

    val idSet: HashSet<String> = HashSet()
    /**
     * Filled by addBgInfos with the paths of image backgrounds that contain /CropImage/.
     */
    val cropImagePaths: HashSet<String> = HashSet()
    /**
     * Backing list for the adapter; an edit here must be followed by a notify call or by
     * selectItem, which notifies, or the strip shows stale tiles.
     */
    val items: ArrayList<PickItem> = ArrayList()
    @JvmField
    val adapter: PickerAdapter
    /**
     * Created on the first colour-tile tap and reused on later taps.
     */
    private var colorDialog: ColorPickerDialog? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.mw_image_pick_view, this)

        noneItem.type = PickItem.TYPE_NONE
        noneItem.bgInfo = transparentBg
        if (!items.contains(noneItem)) {
            items.add(0, noneItem)
        }
        addItem.type = PickItem.TYPE_ADD
        items.add(addItem)
        jigsawItem.type = PickItem.TYPE_JIGSAW
        if (!items.contains(jigsawItem)) {
            items.add(jigsawItem)
        }
        colorItem.type = PickItem.TYPE_COLOR
        if (!items.contains(colorItem)) {
            items.add(colorItem)
        }
        // Created only after the fixed tiles are in place, because PickerAdapter starts with
        // selectedItem = items[0], which at this point is the none tile.
        adapter = PickerAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.adapter = adapter
    }

    override fun getView(): View {
        return this
    }

    override fun destroy() {
        // Queues a TaskRunnable for this view on TaskExecutor, then drops the listener so that
        // selectItem stops calling the editor.
        TaskExecutor.execute(TaskRunnable(this, 5))
        pickListener = null
    }

    fun setNoneImagePath(imgPath: String?) {
        // This also changes noneItem's background, since both hold the same BgInfo object, and it
        // changes the path that addImageBg compares against.
        transparentBg.imgPath = imgPath
    }

    /**
     * Adds one image path as a content tile through insertItem, which places it at the front of
     * the content tiles and selects it. Empty paths and the transparent image path are ignored.
     */
    fun addImageBg(bgPath: String?) {
        if (TextUtils.isEmpty(bgPath)) {
            return
        }

        if (TextUtils.equals(bgPath, transparentBg.imgPath)) {
            return
        }

        val photoItem = PickItem()
        photoItem.bgInfo = BgInfo.createImageBg(bgPath, false)
        photoItem.type = PickItem.TYPE_CONTENT
        adapter.insertItem(photoItem)
    }

    /** A colour picked in the colour sheet: added as a colour background and selected, as a picked photo is. */
    fun addColorBg(color: gradient.GradientSpec) {
        val colorBgItem = PickItem()
        colorBgItem.bgInfo = BgInfo.createColorBg(color)
        colorBgItem.type = PickItem.TYPE_CONTENT
        // addItems appends the tile at the end of the list and selects it, whereas addImageBg
        // inserts at the front of the content tiles.
        adapter.addItems(colorBgItem)
    }

    /** The image editor's name for addBgInfos. */
    fun setImages(newBgList: List<BgInfo?>, photoFramePackageList: List<PhotoFramePackage?>?) =
        addBgInfos(newBgList, photoFramePackageList)

    /** The image editor's name for setNoneBgVisible. */
    fun setShowNoneImage(visible: Boolean) = setNoneBgVisible(visible)

    /**
     * Replaces every content tile with one tile per usable entry of newBgList, in list order, and
     * selects the first new tile. Null entries, the transparent background and default backgrounds
     * are skipped. Frames are paired with backgrounds by index. Example: backgrounds
     * [transparentBg, A, null, B] with frames [f0, f1, f2, f3] give tiles A with f1 and B with f3,
     * and A is selected. An empty list changes nothing.
     */
    fun addBgInfos(newBgList: List<BgInfo?>, photoFramePackageList: List<PhotoFramePackage?>?) {
        if (newBgList.isNotEmpty()) {
            var firstItem: PickItem? = null
            var photoFrameList = photoFramePackageList
            // Index pairing only works when both lists have the same size, so a list of a
            // different length is dropped as a whole rather than applied in part.
            if (photoFrameList != null && photoFrameList.size != newBgList.size) {
                photoFrameList = null
            }
            val total = newBgList.size
            // Slots stay aligned with newBgList so that the frame at index i goes to the
            // background at index i; skipped entries leave null slots.
            val newList = arrayOfNulls<PickItem>(total)
            for (i in newBgList.indices) {
                val bgInfo = newBgList[i] ?: continue
                if (bgInfo == transparentBg || bgInfo.isDefaultBg()) {
                    continue
                }
                val photoItem = PickItem()
                newList[i] = photoItem
                photoItem.bgInfo = bgInfo
                photoItem.type = PickItem.TYPE_CONTENT
                if (photoFrameList != null) {
                    photoItem.photoFramePackage = photoFrameList[i]
                }
                if (bgInfo.isImgBg) {
                    val imgPath = bgInfo.imgPath
                    if (imgPath.contains("/CropImage/")) {
                        cropImagePaths.add(imgPath)
                    }
                }
            }
            val pickerAdapter = adapter
            if (total != 0) {
                val addedItems = ArrayList<PickItem>()
                for (photoItem in newList) {
                    if (photoItem != null) {
                        addedItems.add(photoItem)
                        if (firstItem == null) {
                            firstItem = photoItem
                        }
                    }
                }
                // The new content items replace all previously shown ones
                val iterator = items.iterator()
                while (iterator.hasNext()) {
                    val pickItem = iterator.next()
                    if (pickItem.type == PickItem.TYPE_CONTENT) {
                        iterator.remove()
                    }
                }
                // The new tiles are appended after the fixed tiles, which the removal loop left in
                // place.
                items.addAll(addedItems)
                // If every entry was skipped, the old content tiles stay removed and the strip is
                // only refreshed, with no new selection call.
                if (firstItem != null) {
                    pickerAdapter.selectItem(firstItem)
                } else {
                    pickerAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Shows or hides the default-background tile. When shown, it is put at index 0 if it is not
     * already in the list, and onDeleteClicked treats index 0 as its place.
     */
    fun setDefaultBgVisible(visible: Boolean) {
        val item = defaultBgItem
        if (visible) {
            item.type = PickItem.TYPE_DEFAULT_BG
            item.bgInfo = defaultBg
            if (!items.contains(item)) {
                items.add(0, item)
            }
        } else {
            items.remove(item)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows the none tile at index 0 or removes it. Each call resets the tile's type and
     * background to the transparent one; the current selection is not touched.
     */
    fun setNoneBgVisible(visible: Boolean) {
        val item = noneItem
        if (visible) {
            item.type = PickItem.TYPE_NONE
            item.bgInfo = transparentBg
            if (!items.contains(item)) {
                items.add(0, item)
            }
        } else {
            items.remove(item)
        }
        adapter.notifyDataSetChanged()
    }

    fun setOnImagePickListener(listener: OnImagePickListener?) {
        pickListener = listener
    }

    fun setOnImagePickerPageShowCallback(callback: OnPickerPageShowCallback?) {
    }

    /**
     * A default background selects the default tile whenever that tile is shown, whatever the
     * BgInfo instance. Otherwise the first tile whose background equals info is selected, and with
     * no match the selection stays as it was.
     */
    fun setCurrentImage(info: BgInfo?) {
        if (info != null && info.isDefaultBg && items.contains(defaultBgItem)) {
            adapter.selectItem(defaultBgItem)
            return
        }
        for (item in items) {
            if (item.bgInfo == info) {
                adapter.selectItem(item)
                break
            }
        }
    }

    /**
     * Turning multi-pick on selects every content and default-background tile via
     * selectItem(null); if there are none, selectItem falls back to the none tile and switches
     * multi-pick off again. Turning it off keeps the current single selection. Coming from
     * multi-pick, where selectedItem is null, it picks the first content or default-background
     * tile, or the none tile if there is none.
     */
    fun setMultiPick(multiPick: Boolean) {
        this.multiPick = multiPick
        if (multiPick) {
            adapter.selectItem(null)
            return
        }
        var item = adapter.selectedItem
        var selected = item
        if (item == null) {
            selected = noneItem
            for (pickItem in items) {
                if (pickItem.type == PickItem.TYPE_CONTENT || pickItem.type == PickItem.TYPE_DEFAULT_BG) {
                    item = pickItem
                    selected = item
                    break
                }
            }
        }
        item = selected
        adapter.selectItem(item)
    }

    fun setSelectedPhotoFrame(photoFramePackage: PhotoFramePackage?) {
        selectedPhotoFrame = photoFramePackage
    }

    fun setWithPhotoFrame(withPhotoFrame: Boolean) {
        this.withPhotoFrame = withPhotoFrame
    }

    /**
     * Renders items and carries out every change to them that involves selection; as the
     * PickerAdapterCallback, it receives the taps that each PickViewHolder reports.
     */
    inner class PickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PickerAdapterCallback {

        /**
         * Null while multi-pick is active; otherwise the one highlighted tile, which
         * onBindViewHolder compares by identity.
         */
        var selectedItem: PickItem? = items[0]
        /**
         * Rebuilt on every selectItem call and passed to the editor as it is.
         */
        val selectedList: ArrayList<PickItem?> = ArrayList()

        /**
         * Appends the non-null items at the end of the list and selects the first of them; a call
         * that is empty or all null changes nothing.
         */
        fun addItems(vararg newList: PickItem?) {
            if (newList.isNotEmpty()) {
                var selected: PickItem? = null
                for (photoItem in newList) {
                    if (photoItem != null) {
                        items.add(photoItem)
                        if (selected == null) {
                            selected = photoItem
                        }
                    }
                }
                if (selected != null) {
                    selectItem(selected)
                }
            }
        }

        /**
         * Finds the slot by counting which fixed tiles are present, which assumes they all sit at
         * the front. A tile whose colour or image path matches the first content tile is dropped.
         * Example: with none, add, collage and colour present, position is 4; with five items the
         * new tile goes into items[4], with four it is appended.
         */
        fun insertItem(item: PickItem) {
            // New items go right after the fixed action items
            var position = 0
            if (items.contains(addItem)) position++
            if (items.contains(noneItem)) position++
            if (items.contains(defaultBgItem)) position++
            if (items.contains(jigsawItem)) position++
            if (items.contains(colorItem)) position++
            position += 0
            // A tile without a background is not inserted.
            val newBg = item.bgInfo ?: return
            // With no content item yet, the new one is appended after the fixed items.
            if (position == items.size) return addItems(item)
            if (position < 0 || position >= items.size){
                return
            }
            val oldItem = items[position]
            val oldBg = oldItem.bgInfo ?: return
            // Colour tiles are compared by colour and image tiles by path, and only against the
            // first content tile, not against the whole list.
            if (newBg.isColorBg) {
                if (oldBg.getBgColor() == newBg.getBgColor()) {
                    return
                }
            } else {
                if (TextUtils.equals(oldBg.imgPath, newBg.imgPath)) {
                    return
                }
            }
            // removable defaults to true, so by default the first content tile is replaced; a
            // non-removable tile is pushed one place to the right instead.
            if (oldItem.removable) {
                items.removeAt(position)
            }
            items.add(position, item)
            selectItem(item)
        }

        /**
         * In single mode the list holds just the given item. In multi-pick it holds every content
         * and default-background tile, or nothing when the item is the none tile. An empty list
         * becomes [none tile] and sets isNone, which also ends multi-pick. Example: in multi-pick
         * with tiles none, add, A, B, selectItem(null) gives [A, B] with isNone false, while
         * selectItem(noneItem) gives [none] and leaves multi-pick.
         */
        fun selectItem(item: PickItem?) {
            var isNone = true
            val noneSelected = item === noneItem
            selectedList.clear()
            if (multiPick) {
                if (!noneSelected) {
                    for (pickItem in items) {
                        if (pickItem.type == PickItem.TYPE_CONTENT || pickItem.type == PickItem.TYPE_DEFAULT_BG) {
                            selectedList.add(pickItem)
                        }
                    }
                }
            } else {
                selectedList.add(item)
            }
            var selectedItem = item
            if (selectedList.isEmpty()) {
                selectedItem = noneItem
                selectedList.add(selectedItem)
            } else {
                isNone = noneSelected
            }
            if (isNone) {
                multiPick = false
            }
            // No single tile is highlighted while several are selected.
            this.selectedItem = if (multiPick) {
                null
            } else {
                selectedItem
            }
            notifyDataSetChanged()
            // Each cast throws ClassCastException unless the listener is a CallbackAdapter whose
            // editor is a PresetEditor and whose toolView is this view.
            if (pickListener != null) {
                val currentPhotoFrame = selectedPhotoFrame
                val callbackAdapter = pickListener as CallbackAdapter
                val editor = callbackAdapter.editor as PresetEditor
                val toolView = callbackAdapter.toolView as EditorPickerView
                editor.onBgImagesSelected(toolView as ImagePickerView, selectedList as ArrayList<PickItem>, isNone, currentPhotoFrame)
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * The tile type doubles as the view type, so RecyclerView pools holders separately for
         * each kind of tile.
         */
        override fun getItemViewType(position: Int): Int = items[position].type

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.mw_image_picker_view_item, null)
            return PickViewHolder(view, this)
        }

        /**
         * Child visibilities are set for each type because a recycled holder keeps whatever the
         * previous bind left.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val pickViewHolder = holder as PickViewHolder
            val item = items[position]
            val currentItem = selectedItem
            pickViewHolder.item = item
            val type: Int = item.type
            val deleteIcon = pickViewHolder.deleteIcon
            val label = pickViewHolder.label
            val colorPreview = pickViewHolder.colorPreview
            val imageView = pickViewHolder.previewImage
            if (type == PickItem.TYPE_ADD) {
                imageView.setImageResource(R.drawable.mw_image_item_add_btn)
                imageView.visibility = VISIBLE
                label.visibility = GONE
                deleteIcon.visibility = INVISIBLE
                colorPreview.visibility = GONE
            } else if (type == PickItem.TYPE_JIGSAW) {
                imageView.setImageResource(R.drawable.mw_image_item_jigsaw_btn)
                imageView.visibility = VISIBLE
                label.visibility = GONE
                deleteIcon.visibility = INVISIBLE
                colorPreview.visibility = GONE
            } else if (type == PickItem.TYPE_COLOR) {
                imageView.setImageResource(R.drawable.mw_image_item_color_btn)
                imageView.visibility = VISIBLE
                label.visibility = GONE
                deleteIcon.visibility = INVISIBLE
                colorPreview.visibility = GONE
            } else if (type == PickItem.TYPE_NONE) {
                imageView.setImageResource(R.drawable.mw_image_item_none_selector)
                imageView.visibility = VISIBLE
                label.visibility = GONE
                deleteIcon.visibility = INVISIBLE
                colorPreview.visibility = GONE
            } else if (type == PickItem.TYPE_DEFAULT_BG) {
                label.visibility = VISIBLE
                imageView.visibility = GONE
                deleteIcon.visibility = INVISIBLE
                colorPreview.visibility = GONE
            } else {
                // Content tiles created in this class always get a bgInfo.
                val bgInfo = item.bgInfo!!
                if (bgInfo.isImgBg) {
                    // Loads the image centre-cropped, caches both the source and the resized
                    // result on disk, and skips the transition animation.
                    Glide.with(imageView).load(bgInfo.imgPath).centerCrop().diskCacheStrategy(ImageCacheStrategy.ALL).dontAnimate()
                            .into(imageView)
                    imageView.visibility = VISIBLE
                    label.visibility = GONE
                    // Of all the tile kinds, only content tiles show the delete icon.
                    deleteIcon.visibility = VISIBLE
                    colorPreview.visibility = GONE
                } else {
                    if (bgInfo.isColorBg) {
                        colorPreview.setColor(bgInfo.getBgColor())
                        colorPreview.visibility = VISIBLE
                        label.visibility = GONE
                        deleteIcon.visibility = VISIBLE
                        imageView.visibility = GONE
                    }
                }
            }
            // Identity comparison; in multi-pick selectedItem is null, so no tile is highlighted.
            holder.itemView.isSelected = (currentItem === item)
        }

        /**
         * Action tiles open their screens and return without changing the selection; any other
         * tile is selected. In multi-pick, taps on content tiles are ignored, while the none and
         * default tiles still go to selectItem, where the none tile ends multi-pick.
         */
        override fun onItemClicked(holder: RecyclerView.ViewHolder) {
            val pickViewHolder = holder as PickViewHolder
            val item = pickViewHolder.item!!
            val type = item.type
            val context = context
            if (type == PickItem.TYPE_ADD) {
                val builder = MediaPickerBuilder(context)
                builder.dataType = 1
                builder.function = 4
                builder.singleSelect = true
                builder.multiSelect = false
                // The picker's result is handed to a PhotoFrameLoadListener built with this view.
                builder.resultCallback = PhotoFrameLoadListener(this@ImagePickerView)
                builder.filterCallback = com.applovin.impl.sdk.ad.o_2(11)
                builder.withPhotoFrame = withPhotoFrame
                // The frame options come from setWithPhotoFrame and setSelectedPhotoFrame.
                builder.photoFrame = selectedPhotoFrame
                builder.forWidgetBg = true
                builder.launch()
                val logBundle = Bundle()
                logBundle.putString("widget_edit_page", "btn_add_picture")
                WidgetEditTracker.logEvent(logBundle)
                return
            }

            if (type == PickItem.TYPE_JIGSAW) {
                val intent = Intent(context, CollageTemplateSelectActivity::class.java)
                // From an Activity, the collage screen is started for a result with request code
                // 17, which is delivered to that Activity. Any other Context gets no result and
                // needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (context is Activity) {
                    context.startActivityForResult(intent, 17)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                val logBundle2 = Bundle()
                logBundle2.putString("widget_edit_page", "btn_start_jigsaw")
                SerialHelper.dumpBundle(logBundle2)
                return
            }

            if (type == PickItem.TYPE_COLOR) {
                if (colorDialog == null) {
                    colorDialog = ColorPickerDialog(context)
                }
                val dialog = colorDialog!!
                // The listener is replaced on every show, so the reused dialog always reports to
                // this view.
                dialog.listener = MultiCallback(this@ImagePickerView, 12)
                dialog.show()
                val logBundle3 = Bundle()
                logBundle3.putString("bg_image_color_picker_page", "bg_image_color_picker_page")
                WidgetEditTracker.logEvent(logBundle3)
                return
            }

            if (type != PickItem.TYPE_NONE && type != PickItem.TYPE_DEFAULT_BG && multiPick) {
                return
            }
            selectItem(item)
        }

        /**
         * In multi-pick the tile is only removed, and selectItem(null) reselects every remaining
         * content tile. In single mode, deleting the selected tile moves the selection: to index 0
         * when the default tile is shown, to the previous tile when the deleted one was last, or
         * else to the tile that slides into its place. Example: with none, add, collage, colour,
         * A, B, deleting selected A selects B. With none, add, collage, colour, A, deleting A
         * picks index 3, the colour tile, which then falls back to the none tile. Deleting any
         * other tile keeps the selection.
         */
        override fun onDeleteClicked(holder: RecyclerView.ViewHolder) {
            val pickViewHolder = holder as PickViewHolder
            val item = pickViewHolder.item
            if (multiPick) {
                items.remove(item)
            } else {
                var removePosition = items.indexOf(item)
                var updatePosition = -1
                if (selectedItem === item) {
                    removePosition = if (items.contains(defaultBgItem)) {
                        0
                    } else if (removePosition == items.size - 1) {
                        removePosition - 1
                    } else {
                        removePosition
                    }
                    updatePosition = removePosition
                }
                items.remove(item)
                if (updatePosition >= 0) {
                    // The index is read after the removal, so an unchanged index now points at the
                    // following tile.
                    selectedItem = items[updatePosition]
                }
                val type: Int = selectedItem!!.type
                if (type != PickItem.TYPE_CONTENT && type != PickItem.TYPE_DEFAULT_BG) {
                    selectedItem = noneItem
                }
            }
            selectItem(selectedItem)
        }
    }

    /**
     * Routes taps on the image, the label or the colour preview to onItemClicked, and taps on the
     * delete icon to onDeleteClicked. item is set on every bind, so the callback knows which tile
     * was hit.
     */
    inner class PickViewHolder(view: View, private val callback: PickerAdapterCallback) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var item: PickItem? = null
        val previewImage: ImageView
        val label: TextView
        val deleteIcon: View
        val colorPreview: ColorPreviewView

        init {
            previewImage = itemView.findViewById(R.id.image_view)
            label = itemView.findViewById(R.id.text_view)
            colorPreview = itemView.findViewById(R.id.color_preview_view)
            deleteIcon = itemView.findViewById(R.id.delete_icon)
            previewImage.setOnClickListener(this)
            label.setOnClickListener(this)
            colorPreview.setOnClickListener(this)
            deleteIcon.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (view === previewImage || view === label || view === colorPreview) {
                callback.onItemClicked(this)
            } else if (view === deleteIcon) {
                callback.onDeleteClicked(this)
            }
        }
    }

    interface PickerAdapterCallback {
        fun onItemClicked(holder: RecyclerView.ViewHolder)
        fun onDeleteClicked(holder: RecyclerView.ViewHolder)
    }

    /**
     * One tile. type chooses the bind branch and the click behaviour, bgInfo is the background the
     * tile stands for (null for the add, collage and colour tiles), and removable decides whether
     * insertItem may replace the tile.
     */
    class PickItem {
        @JvmField
        var type: Int = DEFAULT_TYPE
        @JvmField
        var photoFramePackage: PhotoFramePackage? = null
        @JvmField
        var bgInfo: BgInfo? = null
        @JvmField
        var removable: Boolean = true

        companion object {
            const val TYPE_NONE: Int = 1
            const val TYPE_ADD: Int = 0
            const val TYPE_CONTENT: Int = 2
            const val TYPE_JIGSAW: Int = 3
            const val TYPE_COLOR: Int = 4
            const val TYPE_DEFAULT_BG: Int = 5
            /**
             * A new tile counts as the add type until a caller sets its type.
             */
            const val DEFAULT_TYPE: Int = TYPE_ADD
        }
    }

    interface OnImagePickListener

    interface OnPickerPageShowCallback

    companion object {

        const val DEFAULT_MODE: Int = 0
    }
}
