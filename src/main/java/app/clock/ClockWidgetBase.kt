/*
 * Provides the shared clock widget behaviour: choosing a dark or light layout per style, colouring
 * and sizing the time text, and rendering or refreshing the clock content. Styles with group 0
 * draw through ClockWidgetView. Their remote build renders that view offscreen into a bitmap
 * inside mw_bgs, while inflated views get a live ClockWidgetView there via refreshFlipper. Other
 * groups defer to BaseWidget. The mode field is shared state: applyChildLayouts and
 * inflateChildLayouts recompute it for group 0, and getLayoutRes and both text-colour methods read
 * it. onRecover stores a day-plus-battery key in the extras, and isContentUpToDate compares
 * against that key.
 */
package app.clock

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.ViewFlipper
import app.date.DateFormatUtil
import com.telnerex.magicwidgets.R
import app.tasks.DispatchTask
import java.text.SimpleDateFormat
import app.widget.task.ActionCallback
import gradient.GradientSpec as GradientColor
import gradient.PaletteRegistry as GradientColorHelper
import app.widget2.BubbleReleaseWidget
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import display.DensityUtils
import widget3.WidgetSize
import app.battery.BatteryUtil
import analytics2.BitmapUtils

open class ClockWidgetBase : BaseWidget() {
    // 0 = dark layout, 1 = light layout
    @JvmField
    var mode = 0
    // 2 selects the light layout
    @JvmField
    var variant = 3
    /**
     * Maps each style to its (dark layout, light layout) pair. Subclasses add entries from their
     * own init, which runs after this one.
     */
    val layoutIds = HashMap<WidgetStyle, Pair<Int, Int>>(5)
    /**
     * Holds the (mode 0 colour, mode 1 colour) pair for the time text; styles without an entry
     * fall back to BLACK and WHITE.
     */
    val gradients = HashMap<WidgetStyle, Pair<GradientColor, GradientColor>>(5)
    /**
     * Holds dp text sizes per style, chosen in onBindViews by the size ordinal: second for ordinal
     * 1, third for ordinal 2, first for any other.
     */
    val textSizes2 = HashMap<WidgetStyle, Triple<Float, Float, Float>>(5)

    /**
     * Extras key under which onRecover saves the key built by buildDateKey and isContentUpToDate
     * reads it back.
     */
    val dateKey = "clock_date_str"

    init {
        // Only mw_time gets a format, a zero-padded 24-hour pattern, so five past nine in the
        // morning shows as 09:05.
        timeFormats= HashMap<Int, String>(1).apply {
            put(R.id.mw_time, "HH:mm")
        }
        layoutIds[WidgetStyle.Clock_1] = Pair.create(
            R.layout.mw_clock_default_dark,
            R.layout.mw_clock_default_light
        )
        layoutIds[WidgetStyle.Clock_2] = Pair.create(
            R.layout.mw_clock_2_dark,
            R.layout.mw_clock_2_light
        )
        layoutIds[WidgetStyle.Clock_3] = Pair.create(
            R.layout.mw_clock_3_dark,
            R.layout.mw_clock_3_light
        )
        layoutIds[WidgetStyle.Clock_4] = Pair.create(
            R.layout.mw_clock_4_dark,
            R.layout.mw_clock_4_light
        )
        layoutIds[WidgetStyle.Clock_5] = Pair.create(
            R.layout.mw_clock_5_dark,
            R.layout.mw_clock_5_light
        )
        layoutIds[WidgetStyle.Clock_6] = Pair.create(
            R.layout.mw_textclock_default,
            R.layout.mw_textclock_default
        )
        layoutIds[WidgetStyle.Clock_7] = Pair.create(
            R.layout.mw_clock_7_dark,
            R.layout.mw_clock_7_light
        )
        layoutIds[WidgetStyle.Clock_8] = Pair.create(
            R.layout.mw_clock_8_dark,
            R.layout.mw_clock_8_light
        )
        layoutIds[WidgetStyle.Clock_9] = Pair.create(
            R.layout.mw_textclock_huangyouti,
            R.layout.mw_textclock_huangyouti
        )
        layoutIds[WidgetStyle.Clock_10] = Pair.create(
            R.layout.mw_textclock_pangmenzhengdao,
            R.layout.mw_textclock_pangmenzhengdao
        )
        layoutIds[WidgetStyle.Clock_11] = Pair.create(
            R.layout.mw_clock_11,
            R.layout.mw_clock_11
        )

        // For these three styles, mode 0 text uses a gradient taken from the palette registry,
        // while mode 1 text stays plain white.
        gradients[WidgetStyle.Clock_7] = Pair.create(
            GradientColorHelper.getInstance().getById(95),
            GradientColor.WHITE
        )
        gradients[WidgetStyle.Clock_8] = Pair.create(
            GradientColorHelper.getInstance().getById(96),
            GradientColor.WHITE
        )
        gradients[WidgetStyle.Clock_9] = Pair.create(
            GradientColorHelper.getInstance().getById(97),
            GradientColor.WHITE
        )


        textSizes2[WidgetStyle.Clock_7] = Triple(15f, 15f, 15f)
        textSizes2[WidgetStyle.Clock_8] = Triple(18f, 30f, 36f)
        textSizes2[WidgetStyle.Clock_9] = Triple(25f, 35f, 48f)
        // Copies Clock_9's sizes, so this line depends on the Clock_9 entry set just above; moving
        // it earlier would make the non-null assertions throw.
        textSizes2[WidgetStyle.Clock_10] = Triple(textSizes2[WidgetStyle.Clock_9]!!.first, textSizes2[WidgetStyle.Clock_9]!!.second, textSizes2[WidgetStyle.Clock_9]!!.third)
        textSizes2[WidgetStyle.Clock_11] = Triple(20f, 33f, 45f)
    }

    final override fun applyTextColors(vararg widgets: View) {
        // Computes one colour from mode and applies it to all three time ids, so split hour/minute
        // layouts match the single-text layout.
        val g = gradients[style] ?: Pair(GradientColor.BLACK, GradientColor.WHITE)
        putTextColor(R.id.mw_time, if (mode == 0) g.first else g.second)
        putTextColor(R.id.mw_time_hour, if (mode == 0) g.first else g.second)
        putTextColor(R.id.mw_time_min, if (mode == 0) g.first else g.second)
        super.applyTextColors(*widgets)
    }

    fun buildDateKey(context: Context): String{
        // The key combines the day in yyyy-MM-dd form, a hyphen and the battery percent text, so
        // it changes whenever either the day or that text changes.
        return DateFormatUtil.format(SimpleDateFormat("yyyy-MM-dd")) + "-" + BatteryUtil.batteryPercentText(context)
    }

    final override fun isContentUpToDate(context: Context?, sizeType: WidgetSize?, extras: Bundle?): Boolean{
        return  if(context != null) {
            // A non-null context with null extras throws here. A BubbleReleaseWidget is never
            // reported up to date, and a null context always counts as up to date.
            TextUtils.equals(buildDateKey(context), extras!!.getString(dateKey)) && this !is BubbleReleaseWidget
        } else true
    }

    final override fun applyChildLayouts(widgetId: Int, context: Context?, views: RemoteViews, sizeType: WidgetSize?) {
        // Only group 0 recomputes mode: variant 2 gives the light layout (1), and any other value,
        // including the default 3, gives dark (0). Other groups keep whatever mode last held.
        if (style.group == 0) {
            mode = if (variant == 2) 1 else 0
            // This path sets plain BLACK or WHITE directly, not the gradient pair used by the
            // text-colour overrides.
            putTextColor(R.id.mw_time, if (mode == 0) GradientColor.BLACK else GradientColor.WHITE)
        }
        // Must come after the mode update so getLayoutRes picks the matching dark or light layout.
        putChildLayout(R.id.mw_clock_container, getLayoutRes())
        super.applyChildLayouts(widgetId, context, views, sizeType)
    }

    final override fun inflateChildLayouts(vararg widgets: View) {
        if (style.group == 0) {
            // Mirrors applyChildLayouts for inflated views, but leaves the text colour to
            // applyTextColors.
            mode = if (variant == 2) 1 else 0
        }
        putChildLayout(R.id.mw_clock_container, getLayoutRes())
        super.inflateChildLayouts(*widgets)
    }

    final override fun onBindViews(context: Context?, remoteViews: RemoteViews?, sizeType: WidgetSize?, widgetId: Int) {
        if (remoteViews != null && sizeType != null) {
            val textSize = textSizes2[style]
            if (textSize != null) {
                // For example, Clock_8 at a size with ordinal 1 gets 30 dp, and at ordinal 0 it
                // gets 18 dp.
                val size1 = when(sizeType.ordinal) {
                    1 -> {
                        textSize.second
                    }
                    2 -> {
                        textSize.third
                    }
                    else -> {
                        textSize.first
                    }
                }
                // Applies the same size to all three time ids. Styles without an entry keep the
                // sizes from their layout XML.
                remoteViews.setTextViewTextSize(R.id.mw_time, TypedValue.COMPLEX_UNIT_DIP, size1)
                remoteViews.setTextViewTextSize(R.id.mw_time_hour, TypedValue.COMPLEX_UNIT_DIP, size1)
                remoteViews.setTextViewTextSize(R.id.mw_time_min, TypedValue.COMPLEX_UNIT_DIP, size1)
            }
        }
    }

    override fun buildRemoteViews(context: Context?, remoteViews: RemoteViews?, sizeType: WidgetSize?, widgetId: Int, callback: ActionCallback) {
        // Returns early, so the callback at the end of this method is not invoked from here for
        // these groups.
        if (style.group > 0) {
            super.buildRemoteViews(context, remoteViews, sizeType, widgetId, callback)
            return
        } else if (context != null && remoteViews != null && sizeType != null) {
            // mw_bgs is emptied and given a single image item, whose bitmap is filled in once the
            // offscreen render finishes.
            val item = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item)
            remoteViews.removeAllViews(R.id.mw_bgs)
            remoteViews.addView(R.id.mw_bgs, item)
            var itemBitmap: Bitmap? = null
            // render the clock view offscreen into a bitmap for the remote views
            ClockWidgetView(context, null).apply {
                // The same variant rule as mode applies: only variant 2 asks the view for its
                // light variant.
                applyWidgetLayout(this@ClockWidgetBase.style, sizeType, variant == 2)
                if (layoutId != 0) {
                    var h: Int
                    // Renders at 360 px square for SIZE_2X2 and 600 px otherwise, and SIZE_4X2
                    // halves the height, giving 600 x 300.
                    var w = when(sizeType) {
                        WidgetSize.SIZE_2X2 -> {
                            360
                        }
                        else -> {
                            600
                        }
                    }
                    h = w
                    if(sizeType == WidgetSize.SIZE_4X2) {
                        h = w / 2
                    }
                    // A freshly constructed view may have no layout params, in which case only the
                    // sizes passed to viewToBitmap below take effect.
                    layoutParams?.apply {
                        this.width = w
                        this.height = h
                    }
                    updateTexts(sizeType)
                    // The third argument is 10 dp converted to pixels for the current display
                    // density.
                    itemBitmap = BitmapUtils.viewToBitmap(this, w, h, DensityUtils.dpToPx(this.context, 10f))
                }
            }
            // itemBitmap stays null when the view resolved no layout (layoutId 0).
            item.setImageViewBitmap(R.id.mw_item_bg, itemBitmap)
        }
        // This runs for group 0 even when a null argument skipped rendering, and remoteViews may
        // then be null.
        callback.onBuilt(remoteViews, widgetId)
    }

    override fun applyBackgrounds(sizeType: WidgetSize?, vararg views: View?) {
        // Group 0 replaces the base background handling entirely with refreshFlipper for each
        // view.
        if (style.group > 0) {
            super.applyBackgrounds(sizeType, *views)
        } else {
            views.forEach {
                refreshFlipper(it, sizeType)
            }
        }
    }

    final override fun onRecover(context: Context?, sizeType: WidgetSize?, extras: Bundle?) {
        if( context != null) {
            // Stores the current key so isContentUpToDate matches until the day or battery text
            // changes. Null extras throw here.
            extras!!.putString(dateKey, buildDateKey(context))
        }
    }

    fun refreshFlipper(parent: View?, sizeType: WidgetSize?) {
        if (parent != null && sizeType != null) {
            val container = parent.findViewById<View>(R.id.mw_bgs)
            if (container != null && container is ViewFlipper) {
                (if (container.childCount == 0 || container.getChildAt(0) == null) {
                    ClockWidgetView(parent.context, null).apply {
                        container.removeAllViews()
                        container.addView(this, ViewGroup.LayoutParams(-1, -2))
                    }
                } else container.getChildAt(0)).apply {
                    // If the first child is some other view type, nothing is updated.
                    if (this is ClockWidgetView) {
                        applyWidgetLayout(this@ClockWidgetBase.style, sizeType, variant == 2)
                        updateTexts(sizeType)
                    }
                }
            }

        }
    }

    final override fun applyTextColorsRemote(rv: RemoteViews) {
        val style = this.style

        // Clock_11 returns before super, so neither these colours nor the base's remote text
        // colours are applied.
        if (style == WidgetStyle.Clock_11) {
            return
        }

        val g = gradients[style] ?: Pair(GradientColor.BLACK, GradientColor.WHITE)
        putTextColor(R.id.mw_time, if (mode == 0) g.first else g.second)
        putTextColor(R.id.mw_time_hour, if (mode == 0) g.first else g.second)
        putTextColor(R.id.mw_time_min, if (mode == 0) g.first else g.second)
        super.applyTextColorsRemote(rv)
    }

    fun getLayoutRes(): Int {
        val pair = layoutIds[style]
        // An unregistered style falls back to the default dark or light clock layout according to
        // mode.
        return if (pair != null) if (mode == 1) pair.second else pair.first
        else if (mode == 1) R.layout.mw_clock_default_light else R.layout.mw_clock_default_dark
    }

    final override fun createPresenter(): WidgetType {
        return WidgetType.Clock
    }

    final override fun onPostApply(widget: View?, sizeType: WidgetSize?) {
        // The task is posted to the view's message queue, so it runs later on the UI thread rather
        // than inside this call.
        widget?.post(DispatchTask(23, widget, this))
    }
}
