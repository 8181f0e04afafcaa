/*
 * Renders a dashboard widget in three sizes, both as home-screen RemoteViews and as a live View.
 * buildRemoteViews draws an offscreen DashboardWidgetView into a bitmap, while bindBackground
 * configures the same view type directly. Both read the backgroundColor and typeface stored by
 * setTextColorAll and setDateWeekTypeface. For two style ordinals, getImageConfig supplies frame
 * animations, which onRenderExtra pushes into a remote ViewFlipper and onLayoutView into an
 * AutoFlipLayout. A key stored by onRecover and compared in isUpToDate decides when the layout is
 * reapplied.
 */
package dashboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.ViewFlipper
import app.ads2.DispatchRunnable
import app.model2.BaseWidget
import app.model2.WidgetType
import app.ui.click.AutoFlipLayout
import app.widget.task.ActionCallback
import app.battery.BatteryUtil
import app.widget3.StepCounter
import analytics2.BitmapUtils
import com.telnerex.magicwidgets.R
import gradient.GradientSpec
import java.text.SimpleDateFormat
import java.util.Date
import display.DensityUtils
import widget3.WidgetSize

/**
 * 4x4,4x2,2x2
 * */
class DashboardWidget : BaseWidget() {
    /**
     * Set by setTextColorAll. It is passed as the text colour to each DashboardWidgetView and as
     * the gradient for tinted animation frames in onRenderExtra.
     */
    var backgroundColor: GradientSpec = GradientSpec.BLACK
    /**
     * Null until setDateWeekTypeface supplies one; handed unchanged to setTextTypeface.
     */
    private var typeface: Typeface? = null
    /**
     * Bundle key under which onRecover saves the build key that isUpToDate reads back.
     */
    private val updateKey = "dashboard_update_content"

    companion object {
        fun buildUpdateKey(context: Context): String {
            val key1 = DensityUtils.getDensityKey(context)
            val key2 = BatteryUtil.batteryPercentText(context)
            StepCounter.getInstance()
            val key3 = StepCounter.getInstance().getCurrentStep(context)
            // The key mixes screen density, battery text, step count and the day, so any change to
            // one of these (or midnight) makes isUpToDate redraw; within a day the time of day
            // has no effect.
            val time = SimpleDateFormat("yyyy/MM/dd").format(Date())
            return "$key1-$key2-$key3-$time"
        }
    }

    override fun isUpToDate(
        widgetId: Int,
        context: Context?,
        panel: Bundle, size: WidgetSize?
    ): Boolean {
        // Without a context no key can be built, so the widget reports itself current.
        if (context == null) {
            return true
        }
        val oldKey = panel.getString(updateKey)
        val newKey = buildUpdateKey(context)
        // A missing stored key never equals a freshly built one, so a check before onRecover has
        // ever run always redraws. A null or unrecognised size falls through to the 2x2 layout.
        if (!TextUtils.equals(oldKey, newKey)) {
            when (size) {
                WidgetSize.SIZE_4X4 -> {
                    applyLayout4x4(context, widgetId, null)
                }
                WidgetSize.SIZE_4X2 -> {
                    applyLayout4x2(context, widgetId, null)
                }
                else -> {
                    applyLayout2x2(context, widgetId, null)
                }
            }
        }
        // Returns true on every path, including after a redraw.
        return true
    }

    override fun setTextColorAll(color: GradientSpec?) {
        super.setTextColorAll(color)
        // A null colour resets to black rather than keeping the previous one.
        backgroundColor = color ?: GradientSpec.BLACK
    }

    override fun buildRemoteViews(
        context: Context?,
        views: RemoteViews?,
        size: WidgetSize?,
        widgetId: Int,
        panel: ActionCallback
    ) {
        // If any of these is null nothing is drawn, yet onRemoteViewsReady below still runs with
        // the given views.
        if (context != null && views != null && size != null) {
            val layoutViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item)
            // Clearing first keeps repeated builds from stacking image items in the container.
            views.removeAllViews(R.id.mw_bgs)
            views.addView(R.id.mw_bgs, layoutViews)
            // 背面图片和挂件的背景
            var bgBitmap: Bitmap? = null
            DashboardWidgetView(context, null).apply {
                setWidgetStyle(style, size)
                setTextColor(backgroundColor)
                setTextTypeface(typeface)
                // Only the first background and first frame registered for the container are used.
                // With no background, the package is null and the frame is ignored.
                val bgs = bgLists?.get(R.id.mw_bgs)?.firstOrNull()
                val frame = frameLists?.get(R.id.mw_bgs)?.firstOrNull()
                bgPackage = bgs?.let { Pair(it, frame) }
                // With layoutRes 0 no bitmap is made, and the image item receives null.
                if (layoutRes != 0) {
                    // Bitmap pixels: 2x2 renders 480x480, 4x4 renders 640x640, and 4x2 renders
                    // 640x320 because its height is half the width.
                    var w = if (size == WidgetSize.SIZE_2X2) {
                        480
                    } else {
                        640
                    }
                    val h = if (size == WidgetSize.SIZE_4X2) {
                        w / 2
                    } else {
                        w
                    }
                    // Applied only if the new view already has layout params; the captured bitmap
                    // size comes from w and h either way.
                    this.layoutParams?.apply {
                        this.width = w
                        this.height = h
                    }
                    // Runs after style, colour, typeface and background are assigned, and before
                    // the view is captured.
                    this.refresh(size)
                    // The last argument is 10dp converted to pixels for this device.
                    bgBitmap = BitmapUtils.viewToBitmap(this, w, h, DensityUtils.dpToPx(this.context, 10f))
                }
            }
            layoutViews.setImageViewBitmap(R.id.mw_item_bg, bgBitmap)
        }
        panel.onRemoteViewsReady(views, widgetId)
    }

    override fun applyBackgrounds(size: WidgetSize?, vararg views: View?) {
        views.forEach { bindBackground(it, size) }
    }

    override fun onRenderExtra(
        context: Context?,
        views: RemoteViews?,
        size: WidgetSize?,
        widgetId: Int,
        extra: Int
    ) {
        views ?: return
        // Cleared on every render so frames are not appended twice; with no image config the
        // container stays empty.
        views.removeAllViews(R.id.mw_dynamic_img)
        getImageConfig()?.apply {
            third.forEach { res ->
                val layoutViews = RemoteViews(
                    context?.packageName,
                    R.layout.mw_widget_layout_image_item_height_match
                )
                // For tinted styles each frame drawable is redrawn as a gradient bitmap using
                // backgroundColor; otherwise the resource is set as is.
                if (first) {
                    val drawable = context?.getDrawable(res)
                    layoutViews.setImageViewBitmap(
                        R.id.mw_item_bg,
                        BitmapUtils.drawableToGradientBitmap(context, drawable, backgroundColor)
                    )
                } else {
                    layoutViews.setImageViewResource(R.id.mw_item_bg, res)
                }
                views.addView(R.id.mw_dynamic_img, layoutViews)
            }
            // ViewFlipper intervals are in milliseconds. Ordinal 92 shows 16 frames at 125 ms
            // each, a 2000 ms loop; ordinal 96 shows 5 frames at 360 ms each, an 1800 ms loop.
            views.setInt(R.id.mw_dynamic_img, "setFlipInterval", second)
        }
    }

    override fun setDateWeekTypeface(typeface: Typeface?) {
        super.setDateWeekTypeface(typeface)
        this.typeface = typeface
    }

    override fun onLayoutView(view: View?, size: WidgetSize?) {
        // Leaves the view untouched for styles without an animation, or when the view or size is
        // null.
        val imageConfig = getImageConfig() ?: return
        view ?: return
        if (size == null) return
        view.findViewById<View>(R.id.mw_dynamic_img)?.let { parent ->
            if (parent is ViewFlipper) {
                val next = parent
                // Builds a self-starting flipping layout that holds a single ImageView, which
                // setDataSource feeds with the frame list.
                AutoFlipLayout(next.context).apply {
                    setFlipInterval(imageConfig.second)
                    setAutoStart(true)

                    addView(
                        ImageView(next.context).apply {
                            scaleType = ImageView.ScaleType.FIT_CENTER
                            adjustViewBounds = true
                        },
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    setDataSource(
                        ActionCallback(imageConfig, this@DashboardWidget),
                        imageConfig.third
                    )
                    // Existing children are removed first, so repeated layout passes leave exactly
                    // one animation layout in the flipper.
                    next.removeAllViews()
                    next.addView(this)
                }
            }
        }
    }

    /**
     * Stores the current key so the next isUpToDate compares against it; isUpToDate itself
     * never writes the key.
     */
    override fun onRecover(context: Context?, size: WidgetSize?, panel: Bundle) {
        context ?: return
        val config = buildUpdateKey(context)
        panel.putString(updateKey, config)
    }

    private fun bindBackground(view: View?, size: WidgetSize?) {
        view ?: return
        if (size == null) return
        view.findViewById<View>(R.id.mw_bgs)?.let { parent ->
            if (parent is ViewFlipper) {
                val next = parent
                // Reuses the first child so repeated binds add no views; a new view is created
                // only when the flipper is empty.
                val child = if (next.childCount != 0 && next.getChildAt(0) != null) {
                    next.getChildAt(0)
                } else {
                    DashboardWidgetView(view.context, null).also {
                        next.removeAllViews()
                        next.addView(
                            it,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }
                }
                (child as? DashboardWidgetView)?.apply {
                    // Same setup as buildRemoteViews, minus the bitmap capture. If the reused
                    // child is not a DashboardWidgetView, the cast yields null and nothing is
                    // configured.
                    setWidgetStyle(style, size)
                    setTextColor(backgroundColor)
                    setTextTypeface(typeface)
                    val bgs = bgLists?.get(R.id.mw_bgs)?.firstOrNull()
                    val frame = frameLists?.get(R.id.mw_bgs)?.firstOrNull()
                    bgPackage = bgs?.let { Pair(it, frame) }
                    refresh(size)
                }
            }
        }
    }

    private fun getImageConfig(): Triple<Boolean, Int, List<Int>>? {
        // Animated styles are matched by their position in the style enum
        when (style?.ordinal ?: return null) {
            92 -> {
                // The Triple holds whether frames are tinted, the flip interval, and the frame
                // drawables in display order.
                return Triple(
                    true, 125, arrayOf(
                        R.drawable.mw_icon_taikongren_1,
                        R.drawable.mw_icon_taikongren_2,
                        R.drawable.mw_icon_taikongren_3,
                        R.drawable.mw_icon_taikongren_4,
                        R.drawable.mw_icon_taikongren_5,
                        R.drawable.mw_icon_taikongren_6,
                        R.drawable.mw_icon_taikongren_7,
                        R.drawable.mw_icon_taikongren_8,
                        R.drawable.mw_icon_taikongren_9,
                        R.drawable.mw_icon_taikongren_10,
                        R.drawable.mw_icon_taikongren_11,
                        R.drawable.mw_icon_taikongren_12,
                        R.drawable.mw_icon_taikongren_13,
                        R.drawable.mw_icon_taikongren_14,
                        R.drawable.mw_icon_taikongren_15,
                        R.drawable.mw_icon_taikongren_16
                    ).toList()
                )
            }
            96 -> {
                return Triple(
                    false, 360, arrayOf(
                        R.drawable.mw_icon_jiqiren_1,
                        R.drawable.mw_icon_jiqiren_2,
                        R.drawable.mw_icon_jiqiren_3,
                        R.drawable.mw_icon_jiqiren_4,
                        R.drawable.mw_icon_jiqiren_5
                    ).toList()
                )
            }
            else -> {
                return null
            }
        }
    }

    override fun createPresenter(): WidgetType {
        return WidgetType.Dashboard
    }

    /**
     * Left empty; animation intervals are applied in onRenderExtra and onLayoutView instead.
     */
    override fun applyFlipIntervalsToViews(vararg views: View?) {
    }

    override fun applyFlipIntervals(views: RemoteViews) {
    }

    override fun onPostApply(view: View?, size: WidgetSize?) {
        // Posted to the view's message queue, so it runs after the current pass; a null view posts
        // nothing.
        view?.post(DispatchRunnable(19, view, this))
    }
}
