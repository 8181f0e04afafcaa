/*
 * Shows a grid of bubbles that the user pops one cell at a time. On the home screen,
 * renderWithDefault draws a rounded background bitmap, binds the grid to a remote adapter served
 * by BubbleReleaseWidgetService and sets a broadcast template for cell taps. In a live hierarchy,
 * applyBackgrounds installs a BubbleGridAdapter and, when clicks are enabled, a
 * GridItemClickListener. The adapter maps "row-col" keys to a deflated-icon index. Cells absent
 * from the map show the full bubble, and the listener adds the entries. BubbleWidgetHelper
 * supplies the grid dimensions for each size and the pop sound.
 */
package app.widget2

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.RemoteViews
import app.model2.BaseWidget
import com.bumptech.glide.Glide
import app.gridwidget.GridConfig
import app.jigsaw.LazyFactory
import app.model.WidgetData
import app.model2.RemoteViewsCallback as RenderCallback
import app.zenbevan.PlayerCompletionListener
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.module.release.test.BubbleReleaseWidgetService
import random.RandomUtil
import display.DensityUtils
import widget3.WidgetHelper
import widget3.WidgetSize
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

class BubbleReleaseWidget : DefaultWidget() {

    companion object {
        /** The stored icon index of a cell with none (out of range, so a random icon is drawn). */
        @JvmField val placeholderIndex = -1
        private val gridMap by LazyFactory.create (BubbleMapFactory)
        private val knockedWidgetMap by LazyFactory.create (AtomicBooleanFactory)
    }

    /**
     * Per instance, unlike the companion maps, and written only by onPrepareBundle.
     */
    private val knockedWidget = AtomicBoolean(false)

    object AtomicBooleanFactory : Function0<AtomicBoolean> {
        override fun invoke(): AtomicBoolean = run {
            AtomicBoolean(false)
        }
    }
    object BubbleMapFactory : Function0<LinkedHashMap<String, Int>> {
        override fun invoke(): LinkedHashMap<String, Int> = run {
            LinkedHashMap<String, Int>()
        }
    }

    override fun onPrepareBundle(widgetData: Bundle, widgetInfo: WidgetData) {
        // True when either "knockWidget" or "extra_reset" is true; missing keys count as false.
        knockedWidget.set(widgetData.getBoolean("knockWidget", false) || widgetData.getBoolean("extra_reset", false))
    }

    override fun renderWithDefault(context: Context?, remoteViews: RemoteViews?, projectedSize: Size, widgetSize: WidgetSize?, widgetId: Int, callback: RenderCallback?) {
        // The size the background bitmap is decoded at: 2:1 for 4x2, square for 2x2, and 640x640
        // for every other size, including null.
        val viewSize = when (widgetSize) {
            WidgetSize.SIZE_4X2 -> Size(640, 320)
            WidgetSize.SIZE_2X2 -> Size(320, 320)
            else -> Size(640, 640)
        }
        if (context != null) {
            // submit().get() blocks until Glide has decoded the bitmap, and Glide rejects this
            // call on the main thread. 4x2 loads mw_bg_bubble and other sizes load the large
            // variant, both with 15 dp corners converted to pixels.
            val bitmap = Glide.with(context)
                .asBitmap()
                .load(if (widgetSize == WidgetSize.SIZE_4X2) R.drawable.mw_bg_bubble else R.drawable.mw_bg_bubble_large)
                .apply(RequestOptions().transform(RoundedCorners(DensityUtils.dpToPx(context, 15f))))
                .submit(viewSize.width, viewSize.height)
                .get()
            remoteViews?.setImageViewBitmap(R.id.mw_bg, bitmap)

            val serviceIntent = Intent(context, BubbleReleaseWidgetService::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId) // Add the App Widget ID
                // toUri runs inside apply after the widget id extra has been put, so the id is
                // part of the encoded URI. Moving this line above putExtra would make the intents
                // of different widgets compare equal.
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME)) // Ensure each intent is unique by including a unique URI in data
            }
            remoteViews?.setRemoteAdapter(R.id.mw_grid_view, serviceIntent)

            // Used as a template for the collection items: the widget id and grid action are fixed
            // here. FLAG_MUTABLE is needed because each cell's fill-in intent has to be merged
            // into this PendingIntent when it is sent.
            val clickIntent  = Intent(context, WidgetHelper.getProviderClass(widgetSize)).apply {
                action = "com.telnerex.magicwidgets.grid_widget_clicked"
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            }
            // The request code is offset by widgetId so each widget keeps its own template
            // PendingIntent.
            val clickPendingIntent = PendingIntent.getBroadcast(
                context,
                2131362845 + widgetId, clickIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            remoteViews?.setPendingIntentTemplate(R.id.mw_grid_view, clickPendingIntent)
        }
        // Runs even when context is null, in which case the RemoteViews is left as it was.
        callback?.onRendered(remoteViews, widgetId)
    }

    override fun applyBackgrounds(widgetSize: WidgetSize?, vararg views: View?) {
        // Unlike the balloon widget, every view passed in is handled. Each call installs a fresh
        // adapter with its own empty selection map, so all bubbles show full again.
        views.forEach {
            it?.findViewById<GridView>(R.id.mw_grid_view)?.let { gridView ->
                gridView.adapter = BubbleGridAdapter(widgetSize)
                // Taps are enabled only when clickEnabled is set. Otherwise the listener is
                // removed and the grid is disabled.
                if (clickEnabled) {
                    gridView.isEnabled = true
                    gridView.isClickable = true
                    gridView.onItemClickListener = GridItemClickListener(gridView)
                } else {
                    gridView.onItemClickListener = null
                    gridView.isEnabled = false
                    gridView.isClickable = false
                }
            }
        }
    }

    override fun onPostApply(view: View, widgetSize: WidgetSize?) {
    }

    object BubbleWidgetHelper {

        /**
         * 根据组件尺寸生成气泡网格的行列配置
         */
        fun createGridConfig(widgetSize: WidgetSize?): GridConfig {
            // A 4x2 widget gets 18 cells, a 4x4 widget 36, and every other size, including null,
            // 9.
            return when(widgetSize) {
                WidgetSize.SIZE_4X2 -> GridConfig(6, 3)
                WidgetSize.SIZE_4X4 -> GridConfig(6, 6)
                else -> GridConfig(3, 3)
            }
        }

        /**
         * 点击气泡时播放音效
         */
        fun playBubbleSound(context: Context) {
            // Skipped when sound is disabled. When MediaPlayer.create returns null, let skips
            // playback silently.
            if (!DensityUtils.isSoundDisabled(context)) {
                MediaPlayer.create(context, R.raw.mw_bubble)?.let { mediaPlayer ->
                    // 设置音量增益
                    mediaPlayer.setVolume(1f, 1f)
                    // 设置音频内容类型
                    mediaPlayer.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )

                    // 设置播放完成监听
                    mediaPlayer.setOnCompletionListener(PlayerCompletionListener(mediaPlayer))
                    // 开始播放
                    mediaPlayer.start()
                }
            }
        }
    }

    class BubbleGridAdapter(widgetSize: WidgetSize?) : BaseAdapter() {

        companion object {
            private const val DEFAULT_INDEX = -1
        }

        // 瘪掉的气泡
        private val deflatedIcons by LazyFactory.create (DeflatedIconsProvider)

        // 鼓起来的气泡
        private val saturatedIcon by LazyFactory.create (SaturatedIconProvider)

        /**
         * Created per adapter, so selections last only as long as this adapter stays attached to
         * the grid.
         */
        private val selectionMap by LazyFactory.create (SelectionMapFactory)

        /**
         * Public because GridItemClickListener reads it to build the same cell key.
         */
        val gridConfig = BubbleWidgetHelper.createGridConfig(widgetSize)

        object DeflatedIconsProvider : Function0<ArrayList<Int>> {
            override fun invoke(): ArrayList<Int> = run {
                ArrayList<Int>().apply {
                    add(R.drawable.mw_icon_bubble_deflated_1)
                    add(R.drawable.mw_icon_bubble_deflated_2)
                    add(R.drawable.mw_icon_bubble_deflated_3)
                }
            }
        }

        object SaturatedIconProvider : Function0<Int> {
            override fun invoke(): Int = run {
                R.drawable.mw_icon_bubble_saturate
            }
        }

        object SelectionMapFactory : Function0<HashMap<String, Int>> {
            override fun invoke(): HashMap<String, Int> = run {
                HashMap<String, Int>()
            }
        }

        /**
         * Rows times columns, with no extra items; for example, 6 × 3 gives 18.
         */
        override fun getCount() = gridConfig.rows * gridConfig.columns

        override fun getItem(position: Int): Int = position

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Returns the live map rather than a copy; GridItemClickListener writes into it directly.
         */
        fun getSelections() = selectionMap

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Maps a flat position to a cell. With columns = 6 and rows = 3, position 13 gives col
            // 1 and row 2, so the key is "2-1". min keeps positions past the last row on that row.
            val col = position % gridConfig.columns
            val row = min(position / gridConfig.columns, gridConfig.rows - 1)
            val key = row.toString() + "-" + col.toString()

            // A stored index outside the deflated list, such as placeholderIndex, is replaced with
            // a random valid one. It is written back so the cell keeps the same icon on later
            // redraws.
            val iconResId = if (getSelections().containsKey(key)) {
                var selectedIndex = getSelections()[key] ?: DEFAULT_INDEX
                // 索引无效时随机选一个瘪掉的样式
                if (selectedIndex < 0 || selectedIndex >= deflatedIcons.size) {
                    selectedIndex = RandomUtil.shared.randomIndex(deflatedIcons.size)
                }
                getSelections()[key] = selectedIndex
                deflatedIcons[selectedIndex]
            } else {
                saturatedIcon
            }

            // Recycles the view the GridView passes back and inflates a new one only when there is
            // none.
            val view = convertView ?: LayoutInflater.from(parent?.context)
                .inflate(R.layout.mw_widget_layout_image_item, parent, false)

            view.findViewById<ImageView>(R.id.mw_item_bg).apply {
                setImageResource(iconResId)
            }
            return view
        }
    }
}
