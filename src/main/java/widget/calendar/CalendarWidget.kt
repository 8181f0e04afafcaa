/*
 * Renders a calendar and clock app widget in one of two ways, chosen by getLayoutIdForSize. Styles
 * with no background layout (id 0) keep the real week and date text views but, in RemoteViews,
 * show bitmap snapshots of them in the placeholder image views listed in placeholderIdMap. The
 * Calendar_Time_6 to _10 and Calendar_Christmas styles instead draw a ChristmasCalendarWidget into
 * one bitmap, or host it directly in live views. onSetFlags fills visibilityMap, which
 * isElementVisible reads in both visibility passes, while setTextColorAll and setDateWeekTypeface
 * store the color and typeface for later render and layout calls. isContentUpToDate compares the
 * battery percent saved by onRecover, and the saved update day, with the current values.
 */
package widget.calendar

import config.AppConfig
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.TextClock
import android.widget.TextView
import analytics2.BitmapUtils
import app.ads2.ActionRunnable
import app.battery.BatteryUtil
import app.font.FontManager
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import gradient.GradientSpec
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import logging.Logger
import widget3.RenderCallbackAdapter
import widget3.WidgetHelper
import widget3.WidgetSize

class CalendarWidget : BaseWidget() {
    /**
     * Kept for onRenderExtra, which applies it only for the Christmas style.
     */
    var typeface: Typeface? = null
    /**
     * The last color from setTextColorAll; null until then, and passed as-is to
     * ChristmasCalendarWidget.setTextColor.
     */
    var textColor: GradientSpec? = null
    /**
     * Maps each real element id to its shown flag; filled by onSetFlags.
     */
    var visibilityMap: HashMap<Int, Boolean>? = null
    /**
     * Maps each placeholder image id to the real view it snapshots; only the week and date pairs
     * are added.
     */
    var placeholderIdMap: HashMap<Int, Int>? = null

    init {

        if (placeholderIdMap == null) {
            placeholderIdMap = HashMap()
        }
        placeholderIdMap!![R.id.mw_week_placeholder] = R.id.mw_week
        placeholderIdMap!![R.id.mw_date_placeholder] = R.id.mw_date

        timeFormats = HashMap()
        // Patterns keyed by real view id, which onRenderExtra uses to set TextClock text: h:mm is
        // 12-hour time without AM/PM, and EEEE is the full weekday name.
        timeFormats[R.id.mw_time] = "h:mm"
        timeFormats[R.id.mw_week] = "EEEE"
        // The Chinese pattern ends with a day suffix character; the other pattern is the full
        // month name followed directly by the two-digit day, with no separator.
        timeFormats[R.id.mw_date] =
            if (AppConfig.isChinese()) "MMMdd日" else "MMMMdd"
    }


    /**
     * Returns false when visibilityMap is null or has no entry for id, so every element counts as
     * hidden until onSetFlags runs.
     */
    fun isElementVisible(id: Int): Boolean {
        val i = visibilityMap ?: return false
        val b = i[id] ?: return false
        return b
    }

    /**
     * Besides the superclass handling, a ChristmasCalendarWidget view receives the gradient
     * itself.
     */
    override fun applyTextColor(view: View, color: GradientSpec) {
        super.applyTextColor(view, color)
        if (view is ChristmasCalendarWidget) {
            view.setTextColor(color)
        }
    }

    override fun inflateLayout(context: Context?, size: WidgetSize, flags: Int, remoteViews: ViewGroup?): View? {
        // The time placeholder's child layout depends on fontName and is registered before
        // delegating to the superclass inflation.
        putChildLayout(R.id.mw_time_placeholder, FontManager.getLayoutForFont(fontName))
        return super.inflateLayout(context, size, flags, remoteViews)
    }

    override fun applyVisibilities(v: RemoteViews) {
            // RemoteViews pass: a shown week or date gets its placeholder VISIBLE and its real
            // view INVISIBLE, which keeps the real view's layout space while the placeholder
            // carries the bitmap; a hidden element has both views GONE.
            putVisibility(R.id.mw_week_placeholder, if (isElementVisible(R.id.mw_week)) View.VISIBLE else View.GONE)
            putVisibility(R.id.mw_date_placeholder, if (isElementVisible(R.id.mw_date)) View.VISIBLE else View.GONE)
            putVisibility(R.id.mw_week, if (isElementVisible(R.id.mw_week)) View.INVISIBLE else View.GONE)
            putVisibility(R.id.mw_date, if (isElementVisible(R.id.mw_date)) View.INVISIBLE else View.GONE)
        super.applyVisibilities(v)
    }

    override fun applyVisibilitiesToViews(vararg views: View?) {
            // Live-view pass: placeholders are always GONE, and the real week and date views show
            // directly when flagged.
            putVisibility(R.id.mw_week_placeholder, View.GONE)
            putVisibility(R.id.mw_date_placeholder, View.GONE)
            putVisibility(R.id.mw_week, if (isElementVisible(R.id.mw_week)) View.VISIBLE else View.GONE)
            putVisibility(R.id.mw_date, if (isElementVisible(R.id.mw_date)) View.VISIBLE else View.GONE)
        super.applyVisibilitiesToViews(*views)
    }

    override fun getSizeFor(context: Context, size: WidgetSize): Size {
        // These six styles use the fixed sizes from getSizeForWidget; all other styles get half
        // the widget width at full height, so 800x400 becomes 400x400.
        if (sizeType == WidgetStyle.Calendar_Time_6
            || sizeType == WidgetStyle.Calendar_Time_7
            || sizeType == WidgetStyle.Calendar_Time_8
            || sizeType == WidgetStyle.Calendar_Time_9
            || sizeType == WidgetStyle.Calendar_Time_10
            || sizeType == WidgetStyle.Calendar_Christmas
        ) {
            return getSizeForWidget(size)
        }

        val size1 = WidgetHelper.getWidgetSize(context, size)
        return Size(size1.width / 2, size1.height)
    }

    /**
     * Returns false when either the battery percent or the calendar day differs from the saved
     * value. Bundle getters return 0 for missing keys, so a first check with a nonzero battery
     * level returns false.
     */
    override fun isContentUpToDate(context: Context, size: WidgetSize, flags: Bundle): Boolean {
        // 电量是否发生变化
        val savedBatteryLevel = flags.getInt("battery_level")
        val batteryLevel: Int = BatteryUtil.batteryPercent(context)

        Logger.e("a", "savedBattery:$savedBatteryLevel newBattery:$batteryLevel")

        if (savedBatteryLevel != batteryLevel) {
            return false
        }

        // widget更新日期，是否同一天
        val savedWidgetUpdateTime = flags.getLong("widget_update_time")
        val nowTime = System.currentTimeMillis()

        Logger.e("a", "savedWidgetUpdateTime:$savedWidgetUpdateTime nowTime:$nowTime")

        // Days are compared as yyyy-MM-dd strings in the default time zone, so 23:59 and 00:01 the
        // next day count as different days even though only two minutes apart.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

        val a = simpleDateFormat.format(Date(savedWidgetUpdateTime))
        val b = simpleDateFormat.format(Date(nowTime))

        if (!TextUtils.equals(a, b)) {
            return false
        }

        return true
    }

    override fun inflateAsync(
        layout: Int,
        previous: Int,
        context: Context?,
        callback: RenderCallbackAdapter,
        size: WidgetSize
    ) {
        // Mirrors inflateLayout, so the view measured here uses the current font's time layout.
        putChildLayout(R.id.mw_time_placeholder, FontManager.getLayoutForFont(fontName))

        val size1 = WidgetHelper.getWidgetSize(context, size)
        // The time view is measured at 80% of the widget size, with toInt truncating; for example,
        // 500x250 gives 400x200.
        val width = (size1.width * 0.8f).toInt()
        val height = (size1.height * 0.8f).toInt()
        val measureSize = Size(width, height)

        // Inflated here only to size and measure the time view before the superclass call.
        val view = inflateLayout(context, size, layout, null)
        if (view != null) {
            val layoutParams = view.layoutParams
            if (layoutParams != null) {
                layoutParams.width = measureSize.width
                layoutParams.height = measureSize.height
            }
            measureTimeView(view, measureSize)
        }

        super.inflateAsync(layout, previous, context, callback, size)
    }

    /**
     * Also colors the clock and foreground views, and keeps the color for later
     * ChristmasCalendarWidget renders.
     */
    override fun setTextColorAll(textColor: GradientSpec) {
        super.setTextColorAll(textColor)
        putTextColor(R.id.mw_time_clock, textColor)
        putTextColor(R.id.mw_foreground_view, textColor)
        this.textColor = textColor
    }

    override fun onBindViews(
        context: Context,
        view: RemoteViews,
        widgetSize: WidgetSize,
        flags: Int,
    ) {
    }

    override fun onRenderExtra(
        context: Context,
        v: RemoteViews,
        size: WidgetSize,
        layout: Int,
        flags: Int,
    ) {
        // Refreshes the power value from the live battery percent on every render.
        setPowerProgress(BatteryUtil.batteryPercent(context))
        val layoutId = getLayoutIdForSize(size)
        // Layout id 0 marks a plain style: its week and date views are rasterized into their
        // placeholders. Any other id means the background layout is drawn whole.
        if (layoutId == 0) {
            //renderBitmap
            val view = inflateLayout(context, size, layout, null)
            view ?: return
            // Only pairs whose real view is VISIBLE in the freshly inflated layout are rasterized;
            // any exception is printed and the loop moves on to the next pair.
            for (entry in placeholderIdMap!!.entries) {
                try {
                    val placeholderView = view.findViewById<View>(entry.key)
                    val finalView = view.findViewById<View>(entry.value)
                    if (placeholderView == null || finalView == null) continue
                    if (
                        finalView.visibility == View.VISIBLE
                    ) {
                        // Hides the real view in the RemoteViews, since its snapshot goes into the
                        // placeholder.
                        v.setViewVisibility(entry.value, View.INVISIBLE)

                        // Before the snapshot, a TextClock gets text for the current time from its
                        // timeFormats pattern, but only when a non-empty pattern exists for its
                        // id.
                        if (finalView is TextClock) {
                            // 按格式手动设置 TextClock 的文本
                            val format = timeFormats.get(entry.value)
                            if (!TextUtils.isEmpty(format)) {
                                val calendar = Calendar.getInstance()
                                (finalView as TextView).text = DateFormat.format(format, calendar)
                            }
                        }
                        // A measure spec of 0 means UNSPECIFIED with no size, so the view takes
                        // its wanted size, which then becomes the bitmap size.
                        finalView.measure(0, 0)
                        val bmp = BitmapUtils.viewToScaledBitmap(
                            finalView,
                            finalView.measuredWidth,
                            finalView.measuredHeight,
                            0f,
                            0.9f)
                        v.setViewVisibility(entry.key, View.VISIBLE)
                        v.setImageViewBitmap(entry.key, bmp)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Built off-screen only to draw one bitmap at the getSizeForWidget size; the typeface
            // is applied only for the Christmas style.
            val widget = ChristmasCalendarWidget(context)
            widget.setLayoutId(layoutId)
            widget.widgetSize = size

            widget.setTextColor(textColor)
            if (sizeType == WidgetStyle.Calendar_Christmas) {
                widget.setTextTypeface(typeface)
            }
            val widgetSize = getSizeForWidget(size)
            val w = widgetSize.width
            val h = widgetSize.height
            // Layout params may be null on a fresh view, hence the safe calls; w and h are still
            // passed straight to viewToBitmap.
            val layoutParams = widget.layoutParams
            layoutParams?.width = w
            layoutParams?.height = h

            val bmp =
                BitmapUtils.viewToBitmap(
                    widget,
                    w,
                    h, 0f)
            val remoteViews = RemoteViews(
                context.packageName,
                R.layout.mw_widget_layout_image_item_wh_match
            )
            remoteViews.setImageViewBitmap(R.id.mw_item_bg, bmp)
            // Clearing first keeps repeated renders from stacking image items in the foreground
            // layout.
            v.removeAllViews(R.id.mw_foreground_layout)
            v.addView(R.id.mw_foreground_layout, remoteViews)
        }
    }

    override fun setDateWeekTypeface(typeface: Typeface?) {
        this.typeface = typeface
        // The Christmas style sets the typeface on its 16 date and day ids itself; every other
        // style defers to the superclass.
        if (sizeType == WidgetStyle.Calendar_Christmas) {
            val ids = intArrayOf(
                R.id.mw_bg_date,
                R.id.mw_day_1, R.id.mw_day_2, R.id.mw_day_3, R.id.mw_day_4, R.id.mw_day_5,
                R.id.mw_date_1, R.id.mw_date_2, R.id.mw_date_3, R.id.mw_date_4, R.id.mw_date_5,
                R.id.mw_date_day_1, R.id.mw_date_day_2, R.id.mw_date_day_3, R.id.mw_date_day_4, R.id.mw_date_day_5,
            )
            for (id in ids) {
                putTypeface(typeface, id)
            }
        } else {
            super.setDateWeekTypeface(typeface)
        }
    }

    override fun onPostApply(view: View, widgetSize: WidgetSize) {

        // Posts the runnable to the view's message queue each time the view attaches; detaching
        // does nothing, and the listener stays registered.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.post(ActionRunnable(23, this@CalendarWidget, v))
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
    }

    override fun onLayoutView(view: View, widgetSize: WidgetSize) {
        setPowerProgress(BatteryUtil.batteryPercent(view.context))

        val layoutId = getLayoutIdForSize(widgetSize)
        // The live-view counterpart of onRenderExtra's background path: the
        // ChristmasCalendarWidget is hosted directly instead of being drawn to a bitmap.
        if (layoutId != 0) {
            val widgetView = view.findViewById<View>(R.id.mw_foreground_layout)
            if (widgetView != null && widgetView is ViewGroup) {

                // Reuses an existing ChristmasCalendarWidget at child 0, so repeated layouts keep
                // one instance. Otherwise the container is cleared and a new widget is added that
                // fills it, since -1 is MATCH_PARENT for both sides.
                val widget =
                    if (widgetView.childCount > 0 && widgetView.getChildAt(0) is ChristmasCalendarWidget) {
                        widgetView.getChildAt(0) as ChristmasCalendarWidget
                    } else {
                        ChristmasCalendarWidget(view.context).apply {
                            // Given mw_foreground_view, the same id that setTextColorAll also
                            // colors.
                            id = R.id.mw_foreground_view
                            setLayoutId(layoutId)
                            this.widgetSize = widgetSize

                            widgetView.removeAllViews()
                            widgetView.addView(this, ViewGroup.LayoutParams(-1, -1))
                        }
                    }

                // The stored color is reapplied on every layout, whether the widget is reused or
                // new.
                widget.setTextColor(textColor)
            }
        }
    }

    /**
     * Christmas style is 360 wide at 2x2 and 800 wide otherwise; other styles are 600 wide, or 360
     * at 2x2. Height is half the width at 4x2 and equal to it elsewhere, so Christmas at 4x2 gives
     * 800x400, and another style at a size other than 2x2 or 4x2 gives 600x600.
     */
    fun getSizeForWidget(size: WidgetSize): Size {
        var w = 0
        var h = 0

        if (sizeType == WidgetStyle.Calendar_Christmas) {
            w = 360
            if (size != WidgetSize.SIZE_2X2) {
                w = 800
            }
        } else {
            w = 600
            if (size == WidgetSize.SIZE_2X2) {
                w = 360
            }
        }

        if (size == WidgetSize.SIZE_4X2) {
            h = w / 2
        } else {
            h = w
        }

        return Size(w, h)
    }

    override fun setFlags(showDate: Boolean, showWeek: Boolean, showTime: Boolean, showPower: Boolean) =
        onSetFlags(showDate, showWeek, showTime, showPower)

    fun onSetFlags(showDate: Boolean, showWeek: Boolean, showTime: Boolean, showPower: Boolean) {
        // Sets five view visibilities, with both power views driven by showPower, but records only
        // four ids in visibilityMap. Those four are keyed by the real view ids that
        // isElementVisible and both visibility passes check.
        putVisibility(R.id.mw_date, if (showDate) View.VISIBLE else View.GONE)
        putVisibility(R.id.mw_week, if (showWeek) View.VISIBLE else View.GONE)
        putVisibility(R.id.mw_time, if (showTime) View.VISIBLE else View.GONE)
        putVisibility(R.id.mw_power_progress, if (showPower) View.VISIBLE else View.GONE)
        putVisibility(R.id.mw_power, if (showPower) View.VISIBLE else View.GONE)

        if (visibilityMap == null) {
            visibilityMap = HashMap()
        }
        visibilityMap!![R.id.mw_date] = showDate
        visibilityMap!![R.id.mw_week] = showWeek
        visibilityMap!![R.id.mw_time] = showTime
        visibilityMap!![R.id.mw_power] = showPower
    }



    /**
     * Returns 0 for any style without a background layout, which selects the placeholder path in
     * onRenderExtra. Calendar_Time_6 ignores size; styles 7 to 10 switch to a middle layout at
     * 4x2; Christmas has separate 2x2, 4x2 and large layouts.
     */
    fun getLayoutIdForSize(size: WidgetSize): Int {
        return when {
            sizeType == WidgetStyle.Calendar_Time_6 -> {
                R.layout.mw_widget_layout_time_6_bg
            }
            sizeType == WidgetStyle.Calendar_Time_7 -> {
                if (size == WidgetSize.SIZE_4X2) {
                    R.layout.mw_widget_layout_time_7_bg_middle
                } else {
                    R.layout.mw_widget_layout_time_7_bg
                }
            }
            sizeType == WidgetStyle.Calendar_Time_8 -> {
                if (size == WidgetSize.SIZE_4X2) {
                    R.layout.mw_widget_layout_time_8_bg_middle
                } else {
                    R.layout.mw_widget_layout_time_8_bg
                }
            }
            sizeType == WidgetStyle.Calendar_Time_9 -> {
                if (size == WidgetSize.SIZE_4X2) {
                    R.layout.mw_widget_layout_time_9_bg_middle
                } else {
                    R.layout.mw_widget_layout_time_9_bg
                }
            }
            sizeType == WidgetStyle.Calendar_Time_10 -> {
                if (size == WidgetSize.SIZE_4X2) {
                    R.layout.mw_widget_layout_time_10_bg_middle
                } else {
                    R.layout.mw_widget_layout_time_10_bg
                }
            }
            sizeType == WidgetStyle.Calendar_Christmas -> {
                if (size == WidgetSize.SIZE_2X2) {
                    R.layout.mw_widget_layout_time_christmas
                } else if (size == WidgetSize.SIZE_4X2) {
                    R.layout.mw_widget_layout_time_christmas_middle
                } else {
                    R.layout.mw_widget_layout_time_christmas_large
                }
            }
            else -> 0
        }
    }

    override fun onRecover(context: Context, size: WidgetSize, flags: Bundle) {
        // Saved so isContentUpToDate can compare it with the live battery percent.
        flags.putInt("battery_level", BatteryUtil.batteryPercent(context))
    }

    override fun createPresenter(): WidgetType {
        return WidgetType.Calendar
    }


}
