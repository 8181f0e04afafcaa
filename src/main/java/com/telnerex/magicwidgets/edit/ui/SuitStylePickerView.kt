/*
 * Shows a horizontal list of style choices for one suit element and reports the one the user taps.
 * The element decides where the list comes from: BAR gets a single blank entry, TIME is filled
 * from a local style list, and every other element fetches styles with StyleListRequest, putting
 * fixed local entries for request codes 1 and 4 ahead of the server's entries. refreshAdapter
 * builds one of three StyleAdapter subclasses over a copy of dataList and passes their selections
 * on to the view's listener. StyleItem.equals decides which entry is highlighted and what
 * setSelectedStyle finds. Image styles packed in a zip are downloaded through DownloadManager2,
 * and their preview appears once the images are unpacked.
 */
package com.telnerex.magicwidgets.edit.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.StyleListRequest
import app.vote.ToolClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.imageview.ShapeableImageView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.module.suit.NorsaBexShape
import com.telnerex.magicwidgets.retrofit.response.suit.WidgetShapeStyleResponse
import config.AppConfig
import app.download.DownloadManager2
import app.download.DownloadPhase
import app.download.DownloadResult
import app.download.DownloadStatus
import executor.TaskExecutor
import app.font.FontManager
import request.BaseRequest
import gradient.PaletteRegistry
import app.widget.picker.EditorPickerView
import storage.DownloadPathStore
import app.model2.WidgetStyle
import suit.ios.SuitElement2
import display.DensityUtils
import java.util.Calendar

class SuitStylePickerView : ConstraintLayout,
    EditorPickerView {

    /**
     * Fixed at construction; it chooses the data source, the adapter and item layout, and the
     * request code through getStyleCode.
     */
    private val pickerType: SuitElement2
    /**
     * Adapters read this field when a click happens, not when they are built, so a listener set
     * later through setOnItemSelectedListener still receives selections.
     */
    private var listener: OnItemSelectedListener? = null

    private val loadingView: LoadingView
    private val reloadButton: TextView
    private val recyclerView: RecyclerView

    /**
     * Adapters copy this list in setData, so changes made here show only after refreshAdapter
     * builds a new adapter.
     */
    private val dataList: MutableList<StyleItem> by lazy { ArrayList() }

    /**
     * Handed to every new adapter in refreshAdapter, so the highlight survives when the adapter is
     * rebuilt after a load.
     */
    var selectedItem: StyleItem? = null

    /**
     * Passes no listener, no attributes and a defStyleAttr of -1 to the full constructor.
     */
    constructor(context: Context, pickerType: SuitElement2) : this(context, pickerType, null, null, -1)

    constructor(context: Context, pickerType: SuitElement2, listener: OnItemSelectedListener?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.pickerType = pickerType
        this.listener = listener
        LayoutInflater.from(context).inflate(R.layout.mw_style_picker_view, this)

        loadingView = findViewById(R.id.loading_view)
        // Retries the same request code; loadStyles makes this button visible only after a failed
        // request.
        reloadButton = findViewById<TextView>(R.id.reload_btn).apply {
            setOnClickListener {
                loadStyles(getStyleCode(pickerType))
            }
        }
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            addItemDecoration(
                StylePickerView.SpacingDecoration(
                    DensityUtils.dpToPx(context, 15f),
                    DensityUtils.dpToPx(context, 20f)
                )
            )
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        // BAR and TIME are filled at once without a request; every other element starts a load,
        // and the list stays hidden until the load finishes.
        if (pickerType == SuitElement2.BAR) {
            dataList.clear()
            dataList.add(StyleItem())
            refreshAdapter()
        } else if (pickerType == SuitElement2.TIME) {
            // Each local entry becomes a StyleItem whose styleCode holds the entry's icon resource
            // and whose shape carries only the style code, so equals matches these items by
            // widgetStyle.
            val list = WidgetStyles.getSuitStyles() as List<WidgetStyles.StyleItem>
            dataList.clear()
            dataList.addAll(list.map {
                StyleItem().apply {
                    this.styleCode = it.iconRes
                    this.style = it.style
                    this.shape = NorsaBexShape().apply {
                        this.widgetStyle = it.style.code
                    }
                }
            })
            refreshAdapter()
        } else {
            loadStyles(getStyleCode(pickerType))
        }
    }

    /**
     * Replaces the RecyclerView's adapter with a new one that matches pickerType, fills it from
     * dataList and the current selectedItem, and routes its selections to this view's listener.
     */
    fun refreshAdapter() {
        val type = pickerType
        val adapter =
            when (type) {
                SuitElement2.BAR -> {
                    BarStyleAdapter(context).apply {
                        // setData runs inside apply before the adapter's listener is assigned, so
                        // the selection passed in here is not reported to the view's listener
                        // again.
                        setData(dataList, selectedItem)
                        this.listener = object : OnItemSelectedListener {
                            override fun onItemSelected(style: StyleItem?) {
                                this@SuitStylePickerView.listener?.onItemSelected(style)
                            }

                        }
                    }
                }
                SuitElement2.TIME -> {
                    TimeStyleAdapter(context).apply {
                        setData(dataList, selectedItem)
                        this.listener = object : OnItemSelectedListener {
                            override fun onItemSelected(style: StyleItem?) {
                                this@SuitStylePickerView.listener?.onItemSelected(style)
                            }

                        }
                    }
                }
                else -> {
                    // RECTANGLE_1 and RECTANGLE_2 use the rectangular item layout; every other
                    // element that reaches this branch uses the square layout.
                    val layoutRes = if (type == SuitElement2.RECTANGLE_1 || type == SuitElement2.RECTANGLE_2) {
                        R.layout.mw_suit_style_rect_item
                    } else {
                        R.layout.mw_suit_style_square_item
                    }
                    ShapeStyleAdapter(layoutRes, context).apply {
                        setData(dataList, selectedItem)
                        this.listener = object : OnItemSelectedListener {
                            override fun onItemSelected(style: StyleItem?) {
                                // an image style without a url is not ready to be picked yet
                                if (!TextUtils.isEmpty(style?.shape?.url) || style?.shape?.widgetStyle != WidgetStyle.SUIT_IOS_RECT_IMAGE.code) {
                                    this@SuitStylePickerView.listener?.onItemSelected(style)
                                }
                            }

                        }
                    }
                }
            }
        // The new adapter replaces the old one outright, so the previous adapter's selection state
        // is dropped and only selectedItem carries over.
        recyclerView.adapter = adapter
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Hides the list and the reload button while the request runs. On success it rebuilds dataList
     * from fixed local entries plus the server's entries and refreshes the adapter. On failure it
     * shows the reload button.
     */
    fun loadStyles(styleCode: Int) {
        loadingView.show()
        reloadButton.visibility = View.GONE
        recyclerView.visibility = View.GONE
        StyleListRequest(styleCode, object : BaseRequest.RequestCallback<WidgetShapeStyleResponse> {
            override fun onSuccess(o: WidgetShapeStyleResponse) {
                val response = o as WidgetShapeStyleResponse
                loadingView.hideDelayed()
                reloadButton.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                // For a non-200 code or an empty result the loading view is hidden and the list is
                // shown with whatever dataList already held, which may be nothing; the reload
                // button stays hidden.
                if (response.ret != 200 || response.result == null || response.result!!.isEmpty()) {
                    return
                }
                dataList.clear()
                // Fixed entries depend on the request code: code 1 adds one power-square entry,
                // code 4 adds three power-rect entries, and any other code adds none.
                val widgetStyleList = when (styleCode) {
                    1 -> {
                        listOf(WidgetStyles.StyleEntry(R.drawable.mw_style_suit_power_square, WidgetStyle.SUIT_IOS_POWER_SQUARE_1))
                    }
                    // 矩形
                    4 -> {
                        listOf(
                            WidgetStyles.StyleEntry(R.drawable.mw_suit_power_rect_1, WidgetStyle.SUIT_IOS_POWER_RECT_1),
                            WidgetStyles.StyleEntry(R.drawable.mw_suit_power_rect_2, WidgetStyle.SUIT_IOS_POWER_RECT_2),
                            WidgetStyles.StyleEntry(R.drawable.mw_suit_power_rect_3, WidgetStyle.SUIT_IOS_POWER_RECT_3),
                        )
                    }
                    else -> emptyList()
                }.map {
                    StyleItem().apply {
                        this.styleCode = it.iconRes
                        style = it.style
                        shape = NorsaBexShape().apply {
                            widgetStyle = it.style.code
                            fontColor = it.style.fontColor
                            // Only the RECT_1 entry gets a label, the localized custom text; the
                            // other fixed entries have no text.
                            if (widgetStyle == WidgetStyle.SUIT_IOS_POWER_RECT_1.code) {
                                text = context.getString(R.string.mw_user_custom)
                            }
                            // Every fixed entry is marked with widgetType 5 and the requested code
                            // as shapeType, and vipWidget is 1 for VIP styles and 0 otherwise,
                            // which later controls the subscribe badge.
                            this.widgetType = 5
                            this.shapeType = styleCode
                            this.vipWidget = if (it.style.vip) 1 else 0
                        }
                    }
                }
                dataList.addAll(widgetStyleList)
                // Server entries keep the server's shape object as it came in, so the preview
                // holder may later write a url into that same object.
                dataList.addAll(response.result!!.map {
                    StyleItem().apply {
                        shape = it
                        // The style is chosen by widgetType and file names. Type 2 with no url is
                        // text, type 3 with ".gif" in the url is a gif, and type 1 with ".png" in
                        // the url or "zip" in the zipUrl is an image. Anything else is looked up
                        // by widgetStyle code.
                        style = if (TextUtils.isEmpty(it.url) && it.widgetType == 2) {
                            WidgetStyle.SUIT_IOS_RECT_TEXT
                        } else if (it.url?.lastIndexOf(".gif") ?: 0 > 0 && it.widgetType == 3) {
                            WidgetStyle.SUIT_IOS_GIF
                        } else if (it.widgetType == 1 && (it.url?.lastIndexOf(".png") ?: 0 > 0 || it.zipUrl?.lastIndexOf("zip") ?: 0 > 0)) {
                            // The stricter ".zip" check decides whether to start a download; an
                            // entry that matched only on ".png" is still classed as an image, but
                            // no download is started for it.
                            if (it.zipUrl?.lastIndexOf(".zip") ?: 0 > 0) {
                                val zipUrl = it.zipUrl
                                if (zipUrl != null) {
                                    val downloadManager: DownloadManager2 = DownloadManager2.getInstance()
                                    // already downloaded zips are not fetched again
                                    if (!(downloadManager.tasks.containsKey(zipUrl) && downloadManager.tasks[zipUrl]?.state == DownloadPhase.Success)) {
                                        // An existing status object is reused, so a callback a
                                        // holder has already attached to it is kept; a new status
                                        // starts in the Downloading state.
                                        var downloadStatusFile = downloadManager.tasks[zipUrl]
                                        if (downloadStatusFile == null) {
                                            downloadStatusFile = DownloadStatus().apply {
                                                state = DownloadPhase.Downloading
                                            }
                                            downloadManager.tasks[zipUrl] = downloadStatusFile
                                        }
                                        // Takes the text after the last slash and strips ".zip",
                                        // so "a/b/pack.zip" gives "pack"; a url without a slash is
                                        // used whole.
                                        val lastIndex = zipUrl.lastIndexOf("/", zipUrl.length)
                                        val zipName =
                                            (if (lastIndex == -1) zipUrl
                                            else zipUrl.substring(lastIndex + 1, zipUrl.length))
                                                .removeSuffix(".zip")
                                        // The zip is saved under the "/Suit" folder given by
                                        // DownloadPathStore, with the name worked out above.
                                        val downloadPath = DownloadPathStore.getPathFile("/Suit")
                                        val zipFile = "$downloadPath/$zipName"
                                        // The download is handed to TaskExecutor.execute rather
                                        // than run inline, so building the list does not wait for
                                        // it.
                                        TaskExecutor.execute { // 下载
                                            downloadManager.downloadFiles(zipFile, zipUrl)
                                        }
                                    }
                                }
                            }
                            WidgetStyle.SUIT_IOS_RECT_IMAGE
                        } else {
                            // Fallback lookup among ten known styles by code; when no code
                            // matches, style stays null.
                            listOf(WidgetStyle.SUIT_IOS_POWER_RECT_1, WidgetStyle.SUIT_IOS_POWER_RECT_2, WidgetStyle.SUIT_IOS_POWER_RECT_3, WidgetStyle.SUIT_IOS_POWER_SQUARE_1,
                                WidgetStyle.SUIT_IOS_TIME_1, WidgetStyle.SUIT_IOS_TIME_2, WidgetStyle.SUIT_IOS_TIME_3, WidgetStyle.SUIT_IOS_TIME_4, WidgetStyle.SUIT_IOS_TIME_5, WidgetStyle.SUIT_IOS_TIME_6).firstOrNull { style -> style.code == it.widgetStyle }
                        }
                    }
                })
                // refreshAdapter already notifies the new adapter, so the list is redrawn from the
                // freshly built dataList.
                refreshAdapter()
                recyclerView.adapter?.notifyDataSetChanged()
            }

            // dataList is left untouched; the list is hidden and only the reload button lets the
            // user try again.
            override fun onFailure(code: Int, message: String?) {
                loadingView.hideDelayed()
                reloadButton.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        }).execute()
    }

    /**
     * Only elements that load from the server are retried, and only when nothing has been loaded
     * yet; BAR and TIME always have local data.
     */
    fun loadStylesIfEmpty() {
        if (dataList.isEmpty() && pickerType != SuitElement2.BAR && pickerType != SuitElement2.TIME) {
            loadStyles(getStyleCode(pickerType))
        }
    }

    /**
     * Records the selection as a probe item, then, if an adapter exists, finds the matching entry
     * through StyleItem.equals and highlights it; with no adapter yet, the next refreshAdapter
     * applies it.
     */
    fun setSelectedStyle(style: WidgetStyle?, shape: NorsaBexShape?) {
        selectedItem = StyleItem().apply {
            this.style = style
            this.shape = shape
        }
        if (recyclerView.adapter != null) {
            // Every adapter built by refreshAdapter is a StyleAdapter, so this cast holds once any
            // adapter is set.
            val adapter = recyclerView.adapter as StyleAdapter<*>
            val index = adapter.items.indexOf(selectedItem)
            // indexOf returns -1 when no entry equals the probe, and then nothing is highlighted
            // or reported.
            if (index in 0 until adapter.items.size) {
                adapter.selectItem(index, selectedItem!!)
            }
        }
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    override fun getView(): View {
        return this
    }

    override fun destroy() {

    }

    /**
     * The style passed in may be null, because StyleAdapter.selectItem reports selectedData as it
     * stands.
     */
    interface OnItemSelectedListener {
        fun onItemSelected(style: StyleItem?)
    }

    /**
     * One entry in the picker. styleCode holds a drawable resource for local entries and stays 0
     * for server entries; style and shape may each be null.
     */
    class StyleItem {
        var styleCode: Int = 0
        var style: WidgetStyle? = null
        var shape: NorsaBexShape? = null

        /**
         * Two items are equal when both shapes have widgetStyle 0 and share a non-empty text or a
         * non-blank url, or when both have a widgetStyle above 0 and the codes match. For example,
         * two shapes with widgetStyle 0 and text "Hi" are equal, and so are two shapes with
         * widgetStyle 7. A null shape never matches, and styleCode and style are ignored.
         */
        override fun equals(other: Any?): Boolean {
            return other != null && other is StyleItem && (
                    // 自定义的
                    (shape?.widgetStyle == 0 && other.shape?.widgetStyle == 0 && ((shape?.text?.length ?: 0 > 0 && other.shape?.text?.length ?: 0 > 0 && TextUtils.equals(
                        shape?.text, other.shape?.text
                    ))
                            || (shape?.url?.trim()?.length ?: 0 > 0 && other.shape?.url?.trim()?.length ?: 0 > 0 && TextUtils.equals(
                        shape?.url, other.shape?.url
                    )))
                            ) || shape?.widgetStyle ?: 0 > 0 && other.shape?.widgetStyle ?: 0 > 0 && other.shape?.widgetStyle == shape?.widgetStyle
                    )
        }
    }

    /**
     * Holds its own copy of the entries and the selected entry, inflates layoutRes for every row,
     * and leaves holder creation to subclasses.
     */
    abstract class StyleAdapter<T : StyleViewHolder<StyleItem>>(private val context: Context, val layoutRes: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items: MutableList<StyleItem> by lazy { ArrayList() }
        var selectedData: StyleItem? = null
        var listener: OnItemSelectedListener? = null

        /**
         * Copies data into items and replaces selectedData only when a non-null selection is
         * given, so passing null keeps the earlier highlight.
         */
        fun setData(data: List<StyleItem>, selectedItem: StyleItem?) {
            items.clear()
            items.addAll(data)
            if (selectedItem != null) {
                selectedData = selectedItem
                listener?.onItemSelected(selectedItem)
            }
            notifyDataSetChanged()
        }

        /**
         * Finds the old highlight by equals and redraws both rows; for example, moving from index
         * 2 to 0 redraws rows 2 and 0 and reports the new item. Selecting the row that is already
         * highlighted does nothing and reports nothing.
         */
        fun selectItem(index: Int, item: StyleItem) {
            val selectedIndex = if (selectedData != null) this.items.indexOf(selectedData) else -1
            if (index != selectedIndex) {
                selectedData = item
                notifyItemChanged(selectedIndex)
                notifyItemChanged(index)
                listener?.onItemSelected(selectedData)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            return createHolder(view).apply {
                // Each row's click is handled by a ToolClickListener built with 10, the holder and
                // this adapter.
                itemView.setOnClickListener(ToolClickListener(10, this, this@StyleAdapter))
            }
        }

        abstract fun createHolder(view: View): T

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast relies on onCreateViewHolder returning only holders from createHolder.
            val itemHolder = holder as T
            itemHolder.bind(items[position], selectedData)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * Serves server-loaded styles with the layout that refreshAdapter chooses for the element's
     * shape.
     */
    class ShapeStyleAdapter(
        layoutRes: Int, context: Context,
    ) : StyleAdapter<StylePreviewViewHolder>(context, layoutRes) {
        override fun createHolder(view: View): StylePreviewViewHolder {
            return StylePreviewViewHolder(view)
        }
    }

    /**
     * Serves the local TIME styles with the time item layout.
     */
    class TimeStyleAdapter(context: Context) : StyleAdapter<TimeStyleViewHolder>(context, R.layout.mw_suit_style_time_item) {
        override fun createHolder(view: View): TimeStyleViewHolder {
            return TimeStyleViewHolder(view)
        }
    }

    /**
     * Serves the single BAR entry with the bar item layout.
     */
    class BarStyleAdapter(context: Context) : StyleAdapter<BarStyleViewHolder>(context, R.layout.mw_suit_style_bar_item) {
        override fun createHolder(view: View): BarStyleViewHolder {
            return BarStyleViewHolder(view)
        }
    }

    /**
     * Both views are looked up as optional, so layouts without a border or a badge still bind. The
     * selected row gets the thicker stroke, and the badge shows only when vipWidget is 1.
     */
    open class StyleViewHolder<D : StyleItem>(view: View) : RecyclerView.ViewHolder(view) {
        val selectedBorder: ShapeableImageView? = view.findViewById(R.id.style_selected)
        val subscribeBadge: ImageView? = view.findViewById(R.id.need_subscribe)
        open fun bind(data: D, selectedItem: D?) {
            selectedBorder?.isSelected = data == selectedItem
            if (data == selectedItem) {
                selectedBorder?.setStrokeWidthResource(R.dimen.suit_style_stroke_selected_width)
            } else {
                selectedBorder?.setStrokeWidthResource(R.dimen.suit_style_stroke_width)
            }
            subscribeBadge?.visibility = if (data.shape?.vipWidget == 1) View.VISIBLE else View.GONE
        }
    }

    /**
     * Always draws itself as selected and never shows the badge, whatever the selection is.
     */
    class BarStyleViewHolder(private val view: View) : StyleViewHolder<StyleItem>(view) {
        override fun bind(data: StyleItem, selectedData: StyleItem?) {
            selectedBorder?.isSelected = true
            selectedBorder?.setStrokeWidthResource(R.dimen.suit_style_stroke_selected_width)
            subscribeBadge?.visibility = View.GONE
        }
    }

    /**
     * Shows the drawable stored in styleCode, then applies the shared selection and badge state.
     */
    class TimeStyleViewHolder(view: View) : StyleViewHolder<StyleItem>(view) {
        private val previewImage: ImageView = view.findViewById(R.id.style_preview)
        override fun bind(data: StyleItem, selectedData: StyleItem?) {
            previewImage.setImageResource(data.styleCode)
            super.bind(data, selectedData)
        }
    }

    /**
     * Shows one of four previews: a local drawable, styled text, an image loaded from the url, or
     * an image unpacked from a zip.
     */
    class StylePreviewViewHolder(val view: View) : StyleViewHolder<StyleItem>(view) {
        private val previewImage: ImageView = view.findViewById(R.id.style_preview)
        private val styleText: GradientColorTextView = view.findViewById(R.id.style_text)
        /**
         * Remembers the item last bound here; the download callback checks it because this holder
         * may be rebound to another item before the download ends.
         */
        var item: StyleItem? = null

        @SuppressLint("CheckResult")
        override fun bind(data: StyleItem, selectedData: StyleItem?) {
            super.bind(data, selectedData)
            this.item = data
            // Entries with neither a url nor a zipUrl show their drawable if styleCode is set, and
            // otherwise show the shape's own text.
            if (TextUtils.isEmpty(data.shape?.url?.trim()) && TextUtils.isEmpty(data.shape?.zipUrl?.trim())) {
                if (data.styleCode > 0) {
                    previewImage.visibility = View.VISIBLE
                    styleText.visibility = View.INVISIBLE
                    previewImage.setImageResource(data.styleCode)
                    return
                }
                previewImage.visibility = View.INVISIBLE
                styleText.visibility = View.VISIBLE
                styleText.text = data.shape?.text
                // When the shape has no font color, palette id 1 is used.
                styleText.setTextColor(PaletteRegistry.getInstance().getById(data.shape?.fontColor ?: 1))
                styleText.typeface = FontManager.loadBuiltinTypeface(view.context, data.shape?.font)
                // A shadow value of 1 applies the default shadow, and any other value clears it,
                // so a reused holder does not keep an earlier shadow.
                if (data.shape?.shadow == 1) {
                    ShadowLayer.DEFAULT
                } else {
                    ShadowLayer.NONE
                }.apply {
                    styleText.setShadowLayer(radius, dx, dy, color)
                }
                return
            }
            styleText.visibility = View.INVISIBLE
            // A zip entry whose url is already filled in, whether from the server or from an
            // earlier callback, loads that image directly.
            if (!TextUtils.isEmpty(data.shape?.zipUrl)) {
                if (!TextUtils.isEmpty(data.shape?.url)) {
                    previewImage.visibility = View.VISIBLE
                    Glide.with(previewImage).load(data.shape!!.url)
                        .transform(
                            CenterCrop(),
                            RoundedCorners(DensityUtils.dpToPx(view.context, 11.33f))
                        )
                        .into(previewImage)
                    return
                }
                previewImage.visibility = View.INVISIBLE
                val downloadManager: DownloadManager2 = DownloadManager2.getInstance()
                val zipUrl = data.shape!!.zipUrl!!
                // Runs when a download result arrives, and ignores results for a zip other than
                // the one this holder now shows.
                val callback: (DownloadResult?) -> Unit = { result ->
                    if (result != null && item!!.shape!!.zipUrl == result.url) {
                        // pick the unzipped image that matches the current weekday
                        var dayIndex = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1) % 7
                        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday; Wednesday (4) gives
                        // 3, and Sunday (1) gives 0, which becomes 6.
                        if (dayIndex == 0) {
                            dayIndex = 6
                        }
                        // AppConfig decides which set of unpacked images is searched; the first
                        // name containing "_" plus the day index is used.
                        val images = if (AppConfig.isAlternateMode()) {
                            result.alternateImages.filter { it.contains("_$dayIndex", false) }
                        } else {
                            result.defaultImages.filter { it.contains("_$dayIndex", false) }
                        }
                        if (images.isNotEmpty()) {
                            previewImage.visibility = View.VISIBLE
                            // Writing the url into the shared shape means later binds take the
                            // direct Glide path, and the selection filter in refreshAdapter
                            // accepts the entry.
                            item!!.shape!!.url = images[0]
                            Glide.with(previewImage).load(item!!.shape!!.url)
                                .transform(
                                    CenterCrop(),
                                    RoundedCorners(DensityUtils.dpToPx(view.context, 11.33f))
                                )
                                .into(previewImage)
                        }
                    }
                }
                // A finished download hands its result over after a 1000 ms delay. Otherwise the
                // callback is attached to the existing task; if no task exists for the url,
                // nothing is attached and the preview stays hidden.
                if (downloadManager.tasks[zipUrl]?.state == DownloadPhase.Success) {
                    TaskExecutor.runDelayed({
                        downloadManager.dispatchResult(zipUrl, callback)
                    }, 1000L)
                } else {
                    // the preview is shown once the running download finishes
                    downloadManager.tasks[zipUrl]?.callback = callback
                }
            } else {
                // An entry with a url but no zipUrl loads the image straight away, with the same
                // crop and 11.33 dp rounded corners as the other image paths.
                previewImage.visibility = View.VISIBLE
                Glide.with(previewImage).load(data.shape?.url)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(DensityUtils.dpToPx(view.context, 11.33f))
                    )
                    .into(previewImage)
            }
        }
    }

    companion object {

        /**
         * Maps an element to the code sent with StyleListRequest, by ordinal: 0 gives 3, 1 gives
         * 2, 2 and 3 give 4, 4 to 7 give 1, and any other ordinal gives 0. Codes 1 and 4 also
         * decide which fixed entries loadStyles adds.
         */
        fun getStyleCode(o: SuitElement2): Int {
            return when (o.ordinal) {
                0 -> 3
                1 -> 2
                2, 3 -> 4
                4, 5, 6, 7 -> 1
                else -> 0
            }
        }

        const val DEFAULT_VALUE = 0
    }
}
