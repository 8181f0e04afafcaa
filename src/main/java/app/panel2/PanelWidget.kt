/*
 * Shows a set of panel slots both as an in-app preview and as home-screen RemoteViews, reading
 * live phone state each time a slot's text is built. Slot contents live in panelInfos, keyed by
 * the first id of each SLOTS entry. The preview path (onLayoutView to applyPanelItems) and the
 * RemoteViews path (buildRemoteViews to bindPanelViews) walk SLOTS in the same order with the same
 * visibility rule. Colour backgrounds are drawn offscreen by drawBackground, while picture
 * backgrounds go to the base class.
 */
package app.panel2

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.battery.BatteryUtil
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.task.ActionCallback
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.module.panel.PanelInfo
import com.telnerex.magicwidgets.module.panel.PanelWidgetBgView
import gradient.GradientSpec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import widget3.WidgetSize

/**
 * The panel widget: three slots (four for Panel_Three), each showing one piece of phone state
 * (date, time, battery, storage, wifi, mobile data, bluetooth, model, an emoji). The slots are
 * keyed by their layout ids (R.id.mw_panel_first_layout ...), as PanelTemplate and the editor
 * put them. The background (panel colour and the slot cards) is drawn by PanelWidgetBgView into
 * a bitmap for the RemoteViews, and set on the same view in the preview.
 */
class PanelWidget : BaseWidget() {
    /** Slot layout id to its panel, in the order they were put. */
    val panelInfos = LinkedHashMap<Int, PanelInfo>()
    /**
     * Starts black and is replaced by every setTextColorAll call; a null colour resets it to
     * black.
     */
    var textColor: GradientSpec = GradientSpec.BLACK

    override fun createPresenter(): WidgetType = WidgetType.Panel

    /**
     * The slot should be a layout id from SLOTS, since both bind paths look up only those ids.
     * Putting a slot again replaces its info but keeps its first position.
     */
    fun putPanelInfo(slot: Int, info: PanelInfo) {
        panelInfos[slot] = info
    }

    override fun setTextColorAll(color: GradientSpec?) {
        super.setTextColorAll(color)
        textColor = color ?: GradientSpec.BLACK
        // Pushes the colour to every slot's text id, including the fourth slot even when it is
        // hidden.
        SLOTS.forEach { putTextColor(it[2], textColor) }
    }

    /** The number of slots the style shows: four for Panel_Three, else three. */
    fun slotCount(): Int = if (sizeType == WidgetStyle.Panel_Three) 4 else 3

    /** Shows each slot's icon and value in an inflated preview; slots past the count are hidden. */
    fun applyPanelItems(view: View?, size: WidgetSize?) {
        view ?: return
        val count = slotCount()
        SLOTS.forEachIndexed { index, ids ->
            val layout = view.findViewById<View>(ids[0]) ?: return@forEachIndexed
            val info = panelInfos[ids[0]]
            // A slot index at or past the count is GONE, so it takes no space. A slot within the
            // count that has no info is INVISIBLE, so the others keep their places. With three
            // slots, the fourth entry is always GONE.
            if (index >= count || info == null) {
                layout.visibility = if (index >= count) View.GONE else View.INVISIBLE
                return@forEachIndexed
            }
            layout.visibility = View.VISIBLE
            view.findViewById<ImageView>(ids[1])?.setImageResource(info.previewRes)
            view.findViewById<TextView>(ids[2])?.let {
                it.text = panelText(view.context, info)
                applyTextColor(it, textColor)
            }
        }
    }

    override fun onLayoutView(view: View?, size: WidgetSize?) {
        applyPanelItems(view, size)
    }

    /** Whether the backgrounds hold a colour (the panel styles); Panel_Five's picture has none. */
    fun hasColorBg(): Boolean = bgLists?.get(R.id.mw_bgs)?.any { it?.isColorBg == true } == true

    override fun applyBackgrounds(size: WidgetSize?, vararg views: View?) {
        // A picture background is shown as every widget shows one.
        if (!hasColorBg()) {
            super.applyBackgrounds(size, *views)
            return
        }
        // For colour backgrounds, each root's mw_bgs container is emptied and given one full-size
        // ImageView holding the drawn bitmap. Roots without that container are skipped.
        views.forEach { root ->
            val bgs = root?.findViewById<ViewGroup>(R.id.mw_bgs) ?: return@forEach
            val image = ImageView(root.context)
            image.scaleType = ImageView.ScaleType.FIT_XY
            image.setImageBitmap(drawBackground(root.context, size ?: WidgetSize.SIZE_2X2))
            bgs.removeAllViews()
            bgs.addView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * The home-screen widget's background: the panel colour and slot cards drawn at the widget's
     * size into the container (a picture background is rendered as usual).
     */
    override fun renderBackgrounds(context: Context?, rootView: RemoteViews?, widgetSize: Size?, size: WidgetSize?, entry: Map.Entry<Int, List<BgInfo>>?, appWidgetId: Int) {
        // Any null argument, or a background list with no colour entry, leaves the work to the
        // base class.
        if (context == null || rootView == null || entry == null || entry.value.none { it?.isColorBg == true }) {
            super.renderBackgrounds(context, rootView, widgetSize, size, entry, appWidgetId)
            return
        }
        val item = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item)
        // Passes the widget's real pixel size, so the bitmap matches the placed widget rather than
        // the fallback sizes.
        item.setImageViewBitmap(R.id.mw_item_bg, drawBackground(context, size ?: WidgetSize.SIZE_2X2, widgetSize))
        rootView.addView(entry.key, item)
    }

    /** The panel colour and slot cards of the first background list, drawn to a bitmap. */
    fun drawBackground(context: Context, size: WidgetSize, pixels: Size? = null): Bitmap {
        // Positive real pixels win for each side; otherwise the width is 480 for 2x2 and 640 for
        // any other size, and only SIZE_4X2 is half as tall as it is wide. Example: with no
        // pixels, SIZE_4X2 gives 640 by 320 and SIZE_2X2 gives 480 by 480.
        val w = pixels?.width?.takeIf { it > 0 } ?: if (size == WidgetSize.SIZE_2X2) 480 else 640
        val h = pixels?.height?.takeIf { it > 0 } ?: if (size == WidgetSize.SIZE_4X2) w / 2 else w
        val bgView = PanelWidgetBgView(context, null)
        bgView.layoutParams = ViewGroup.LayoutParams(w, h)
        bgView.setLayoutId(R.layout.mw_panel_widget_bg)
        // Reads the mw_bgs list whatever entry the caller is handling; a widget with no background
        // lists binds an empty one.
        bgView.bindBgInfo(bgLists?.get(R.id.mw_bgs) ?: emptyList(), size)
        return bgView.captureBitmap(w, h)
    }

    override fun buildRemoteViews(context: Context?, views: RemoteViews?, size: WidgetSize?, widgetId: Int, panel: ActionCallback) {
        // If context, views or size is null, nothing is drawn, but the callback below still
        // receives the views, so the caller is always notified.
        if (context != null && views != null && size != null) {
            val layoutViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item)
            views.removeAllViews(R.id.mw_bgs)
            views.addView(R.id.mw_bgs, layoutViews)
            layoutViews.setImageViewBitmap(R.id.mw_item_bg, drawBackground(context, size))
            bindPanelViews(context, views)
        }
        panel.onRemoteViewsReady(views, widgetId)
    }

    /** The RemoteViews side of applyPanelItems. */
    fun bindPanelViews(context: Context, views: RemoteViews) {
        val count = slotCount()
        SLOTS.forEachIndexed { index, ids ->
            val info = panelInfos[ids[0]]
            // Applies the same visibility rule as applyPanelItems, set through RemoteViews because
            // the home-screen views cannot be touched directly.
            if (index >= count || info == null) {
                views.setViewVisibility(ids[0], if (index >= count) View.GONE else View.INVISIBLE)
                return@forEachIndexed
            }
            views.setViewVisibility(ids[0], View.VISIBLE)
            views.setImageViewResource(ids[1], info.previewRes)
            views.setTextViewText(ids[2], panelText(context, info))
            // A RemoteViews text colour is a single int, so only the gradient's first colour is
            // applied.
            views.setTextColor(ids[2], textColor.colors[0])
        }
    }

    companion object {
        /** Each slot: its layout, icon and text ids. */
        @JvmField
        val SLOTS = arrayOf(
            intArrayOf(R.id.mw_panel_first_layout, R.id.mw_panel_first_icon, R.id.mw_panel_first_text),
            intArrayOf(R.id.mw_panel_second_layout, R.id.mw_panel_second_icon, R.id.mw_panel_second_text),
            intArrayOf(R.id.mw_panel_third_layout, R.id.mw_panel_third_icon, R.id.mw_panel_third_text),
            intArrayOf(R.id.mw_panel_four_layout, R.id.mw_panel_four_icon, R.id.mw_panel_four_text),
        )

        /** What a slot shows now: the phone state its type names. */
        @JvmStatic
        fun panelText(context: Context, info: PanelInfo): String {
            // Values are read at call time, so a slot is only as current as its last bind; an
            // unknown type shows an empty string.
            return when (info.type) {
                PanelInfo.TYPE_DATE -> SimpleDateFormat("MM/dd", Locale.getDefault()).format(Date())
                PanelInfo.TYPE_TIME -> SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
                PanelInfo.TYPE_POWER -> BatteryUtil.batteryPercentText(context)
                PanelInfo.TYPE_MEMORY -> {
                    val stat = StatFs(Environment.getDataDirectory().path)
                    val total = stat.totalBytes
                    // Gives the percentage of storage used, rounded down by integer division; a
                    // zero total gives 0%. Example: 64 GB total with 16 GB free gives 48 * 100 /
                    // 64 = 75%.
                    if (total <= 0) "0%" else "${(total - stat.availableBytes) * 100 / total}%"
                }
                // WifiManager is fetched from the application context, and a missing service reads
                // as off.
                PanelInfo.TYPE_WIFI -> onOff(context, (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.isWifiEnabled == true)
                PanelInfo.TYPE_GPRS -> {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    // Shows on only when the active network runs over cellular, so mobile data
                    // that is enabled but unused behind wifi reads as off.
                    val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
                    onOff(context, caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true)
                }
                // A SecurityException from the Bluetooth adapter is shown as off, as is a device
                // with no adapter.
                PanelInfo.TYPE_BLUETOOTH -> onOff(context, try {
                    BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
                } catch (e: SecurityException) {
                    false
                })
                PanelInfo.TYPE_PHONE_MODEL -> Build.MODEL ?: ""
                // The emoji slot shows the text stored in the info rather than any phone state.
                PanelInfo.TYPE_PHONE_EMOJI -> info.content
                else -> ""
            }
        }

        private fun onOff(context: Context, on: Boolean): String =
            context.getString(if (on) R.string.mw_panel_state_on else R.string.mw_panel_state_off)
    }
}
