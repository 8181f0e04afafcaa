/*
 * Drives a knock-style widget of type WidgetType.Muyu whose layouts come from
 * KnockStyle.StyleFactory for the instance's sizeType. The colour, background and typeface setters
 * store values in fields that later drawing reads. applyChildLayouts installs the style's layout
 * with a click broadcast carrying "knockWidget" true, and while knockEnabled is set it also draws
 * the text as a bitmap. onUpdateBundle plays the style's sound for a knock bundle, clears
 * knockEnabled and schedules a shared WidgetResetTask; renderWithDefault and applyBackgrounds draw
 * through MuyuWidgetView.
 */
package app.zenbevan

import analytics2.BitmapUtils
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.ViewFlipper
import app.model.WidgetData
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import display.DensityUtils
import gradient.GradientSpec
import muyu.KnockStyle
import executor.TaskExecutor
import app.model2.BaseWidget
import app.model2.RemoteViewsCallback
import app.model2.WidgetType
import widget.reset.WidgetResetTask
import widget3.WidgetHelper
import widget3.WidgetSize

class MuyuWidget: BaseWidget() {

    companion object {
        /**
         * Held in the companion, so all MuyuWidget instances share one task per key; the map is
         * created on first access.
         */
        private val runnables: Lazy<MutableMap<String, Runnable>> =
                lazy { mutableMapOf() }

        /** The reset tasks by key (WidgetResetTask touches it to load this class). */
        val lazyInstance: Lazy<MutableMap<String, Runnable>>
            get() = runnables
    }
    /**
     * Set from the bundle in onPrepareBundle and cleared in onUpdateBundle; applyChildLayouts
     * reads it to choose the styled layout and whether to draw the text.
     */
    private var knockEnabled = false


    private var textColor:GradientSpec = GradientSpec.WHITE
    private var bgColor:GradientSpec = GradientSpec.BLACK
    private var typeface: Typeface = Typeface.DEFAULT
    var text:String = ""

    /**
     * 是否支持随机更新
     */
    override fun isContentUpToDate(
            context: Context?,
            m: WidgetSize?,
            bundle: Bundle
    ): Boolean {
        bundle.getBoolean("knockWidget", false)
        // Returns false whatever the bundle holds.
        return false
    }

    override fun onPrepareBundle(bundle: Bundle, data: WidgetData?) {
        knockEnabled = bundle.getBoolean("knockWidget", false)
    }

    override fun setBgs(list: List<BgInfo>?) {
        super.setBgs(list)
        // Takes the first colour background; a null list, an empty one or one without colour
        // backgrounds falls back to BLACK.
        bgColor = list?.firstOrNull { it.isColorBg() }?.bgColor ?: GradientSpec.BLACK
    }

    override fun applyChildLayouts(dataIndex : Int,context: Context?, views: RemoteViews, m: WidgetSize?) {
        super.applyChildLayouts(dataIndex,context, views, m)
        if (null == context || null == m) {
            return
        }
        // A sizeType without a knock style leaves the views as the base class set them.
        val knockStyle = KnockStyle.StyleFactory.forType(sizeType) ?: return
        val childViews =
                RemoteViews(context.packageName, knockStyle.getStyledLayout(knockEnabled))
        // Both containers are emptied first so repeated calls do not stack children, and the text
        // layout stays empty when knocking is off.
        views.removeAllViews(R.id.mw_muyu_container)
        views.removeAllViews(R.id.mw_knock_text_layout)
        views.addView(R.id.mw_muyu_container, childViews)
        val ids = intArrayOf(dataIndex)
        val intent = Intent(context, WidgetHelper.getProviderClass(m))
        // The broadcast carries "knockWidget" true, the same key onPrepareBundle and
        // onUpdateBundle read.
        intent.action = "android.my_appwidget.action.APPWIDGET_KNOCK"
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        intent.putExtra("knockWidget", true)
        // Adding dataIndex to the request code gives each widget its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite another widget's extras.
        val pendingIntent = PendingIntent.getBroadcast(
                context,
                R.id.mw_knock + dataIndex,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.mw_muyu_container, pendingIntent)
        if (!knockEnabled) {
            return
        }
        val render = LayoutInflater.from(context)
                .inflate(R.layout.mw_widget_muyu_knock_text_layout, null)
        val width =
                ((if (m == WidgetSize.SIZE_2X2) 360 else 720) * if (m == WidgetSize.SIZE_4X2) 0.35f else 0.7f).toInt()
        // Height for 4X4 is 504 / 5.5 = 91 after truncation; 2X2 and 4X2 give 252 / 4.8 = 52,
        // other sizes 504 / 4.8 = 105.
        val height = (width / if (m == WidgetSize.SIZE_4X4) 5.5f else 4.8f).toInt()
        val textView: GradientColorTextView? = render.findViewById(R.id.mw_knock_text)
        if (null != textView) {
            // Text of 12 characters shows its first 10 plus "...", while exactly 11 characters
            // shows in full.
            textView.text = if (text.length > 11) "${text.subSequence(0,10)}..." else text
            textView.setTextColor(textColor)
            textView.typeface = typeface
        }
        val bitmap = BitmapUtils.viewToBitmap(render, width, height, 0F)
        // The text reaches the widget only as this bitmap, since RemoteViews cannot host the
        // inflated custom text view.
        val textChildViews = RemoteViews(context.packageName, knockStyle.getLayoutId())
        textChildViews.setImageViewBitmap(R.id.mw_knock_text_iv, bitmap)
        views.addView(R.id.mw_knock_text_layout, textChildViews)
    }

    override fun inflateChildLayouts(vararg views: View?) {
        super.inflateChildLayouts(*views)
        views.forEach { root ->
            val container = root?.findViewById<FrameLayout>(R.id.mw_muyu_container) ?: return@forEach
            // Live views use the non-knocking layout; a missing style or a layout id of 0 leaves
            // the container as it was.
            val layoutId = KnockStyle.StyleFactory.forType(sizeType)?.getStyledLayout(false)
                    ?: return@forEach
            if (layoutId == 0) { return@forEach }
            container.removeAllViews()
            LayoutInflater.from(root.context).inflate(layoutId, container)
        }
    }

    override fun setTextColorAll(colorSpec: GradientSpec?) {
        super.setTextColorAll(colorSpec)
        putTextColor(R.id.mw_knock_text, colorSpec)
        // Kept for later bitmaps; null falls back to WHITE.
        textColor = if (null == colorSpec) GradientSpec.WHITE else colorSpec
    }

    override fun renderWithDefault(
            context: Context?,
            views: RemoteViews?,
            size: Size?,
            m: WidgetSize?,
            dataIndex: Int,
            callback: RemoteViewsCallback?
    ) {
        // If any argument is null nothing is drawn, but the callback below still receives the
        // views and index.
        if (null != context && null!= m && null != views) {
            val widgetView = MuyuWidgetView(context, null).also {
                it.setStyle(sizeType, m)
                it.setBgColor(bgColor)
                it.setTextColor(textColor)
                it.setTextTypeface(typeface)
                it.updateKnockText()
            }
            // 2X2 renders at 360 × 360, 4X2 at 800 × 400 and other sizes at 800 × 800.
            val width = if (m == WidgetSize.SIZE_2X2) 360 else 800
            val height = if (m == WidgetSize.SIZE_4X2) width / 2 else width
            val bitmap = BitmapUtils.viewToBitmap(widgetView, width, height, DensityUtils.dpToPx(context, 15f).toFloat())
            val childRemoteViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item)
            childRemoteViews.setImageViewBitmap(R.id.mw_item_bg, bitmap)
            views.removeAllViews(R.id.mw_bg)
            views.addView(R.id.mw_bg, childRemoteViews)
        }
        callback?.render(views, dataIndex)
    }

    override fun applyBackgrounds(m: WidgetSize?, vararg views: View?) {
        if (null == m) { return }
        views.forEach { root ->
            if (null == root) { return@forEach }
            val container = root.findViewById<View>(R.id.mw_bg)
            if (container !is ViewFlipper) {
                return@forEach
            }
            // An existing MuyuWidgetView at index 0 is reused; otherwise the flipper is cleared
            // and a new one added filling it, as -1 is MATCH_PARENT.
            val widgetView = if (container.childCount > 0
                    && container.getChildAt(0) is MuyuWidgetView) {
                container.getChildAt(0) as MuyuWidgetView
            } else {
                MuyuWidgetView(container.context, null).also {
                    container.removeAllViews()
                    container.addView(it, -1, -1)
                }
            }
            widgetView.setStyle(sizeType, m)
            widgetView.setBgColor(bgColor)
            widgetView.setTextColor(textColor)
            widgetView.setTextTypeface(typeface)
        }
    }

    override fun setDateWeekTypeface(t: Typeface?) {
        super.setDateWeekTypeface(t)
        putTypeface(t, R.id.mw_knock_text)
        typeface = t?: Typeface.DEFAULT
    }

    override fun createPresenter(): WidgetType {
        return WidgetType.Muyu
    }

    override fun onBindViews(
            context: Context?,
            views: RemoteViews?,
            m: WidgetSize?,
            dataIndex: Int
    ) {
    }

    override fun onUpdateBundle(
            dataIndex: Int,
            context: Context?,
            bundle: Bundle,
            m: WidgetSize?
    ) {
        // Only a bundle flagged as a knock plays the sound; sound errors are printed and do not
        // stop the reset scheduling.
        val needExecute = bundle.getBoolean("knockWidget", false)
        if (needExecute && null != context) {
            try {
                val style = KnockStyle.StyleFactory.forType(sizeType)
                style?.playSound(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Cleared on every update, so the next applyChildLayouts draws the idle layout unless
        // onPrepareBundle sets it again.
        knockEnabled = false
        if (!needExecute) {
            return
        }
        // Keyed by size type and widget: a sizeType id of 3 with dataIndex 5 gives "3-5".
        val key = "${sizeType.id}-$dataIndex"
        // A cached task is reused and keeps the context and size it was first built with.
        val runner = runnables.value[key] ?: WidgetResetTask(dataIndex, context, m)
        runnables.value[key] = runner
        TaskExecutor.post(runner)
        // The same task is posted once right away and again after a delay of 200.
        TaskExecutor.postDelayed(runner, 200)
    }
}
