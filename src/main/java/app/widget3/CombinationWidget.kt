/*
 * Renders a combination widget that mixes a clock, date and weekday, step count, battery, storage
 * and brightness progress bars, and Bluetooth, Wi-Fi and mobile-data icons, both for live Views
 * and for RemoteViews. The init block and setSizeType fill timeFormats with one pattern per view
 * id. setTextColorAll and setDateWeekTypeface keep the chosen color and typeface in fields so that
 * onLayoutView and onRenderExtra can later hand them to a foreground CombinationWidgetView.
 * setTextEntry rereads device state on each pass to set progress, icons and texts. getUpdateKey
 * folds the date, step count and, for the VIP styles, the device readings into one string;
 * onRecover saves it and isContentUpToDate compares against it.
 */
package app.widget3

import config.AppConfig
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextClock
import android.widget.TextView
import androidx.activity.q
import analytics2.BitmapUtils
import analytics2.BluetoothState
import analytics2.DateAndZipUtils
import analytics2.NetworkStatusHolder
import analytics2.WifiUtils
import app.base.WidgetApplication
import app.battery.BatteryUtil
import app.date.DateFormatUtil
import display.DensityUtils
import app.font.FontManager
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MwCalendarView
import com.telnerex.magicwidgets.edit.gif.TaskRunnable
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import gradient.GradientSpec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import widget3.RenderCallbackAdapter
import widget3.WidgetHelper
import widget3.WidgetSize

class CombinationWidget : BaseWidget() {

    /**
     * Each Triple holds the drawable for the on state, the drawable for the off state and an
     * optional hex color. setTextEntry applies a color filter only when the third value is neither
     * null nor empty, so only the colored set gets tinted there.
     */
    companion object {
        //蓝牙,wifi,gprs,分别在开闭状态，带颜色，颜色hex
        val bluetoothIconsColored = Triple(
            R.drawable.mw_icon_bluetooth_on, R.drawable.mw_icon_bluetooth_off,
            "#E0939F"
        )
        val wifiIconsColored =
            Triple(
                R.drawable.mw_icon_wifi_on,
                R.drawable.mw_icon_wifi_off,
                "#E0939F"
            )
        val gprsIconsColored =
            Triple(
                R.drawable.mw_icon_gprs_on,
                R.drawable.mw_icon_gprs_off,
                "#E0939F"
            )

        //蓝牙,wifi,gprs,分别在开闭状态，同一组图标，不带颜色
        val bluetoothIcons = Triple(
            R.drawable.mw_icon_bluetooth_on, R.drawable.mw_icon_bluetooth_off,
            null
        )
        val wifiIcons =
            Triple(
                R.drawable.mw_icon_wifi_on,
                R.drawable.mw_icon_wifi_off,
                null
            )
        val gprsIcons =
            Triple(
                R.drawable.mw_icon_gprs_on,
                R.drawable.mw_icon_gprs_off,
                null
            )

        //蓝牙,wifi,gprs,分别在开闭状态这里是第三组，不带颜色
        val bluetoothIconsAlt = Triple(
            R.drawable.mw_icon_bluetooth_on_2, R.drawable.mw_icon_bluetooth_off_2,
            null
        )
        val wifiIconsAlt =
            Triple(
                R.drawable.mw_icon_wifi_on_2,
                R.drawable.mw_icon_wifi_off_2,
                null
            )
        val gprsIconsAlt =
            Triple(
                R.drawable.mw_icon_gprs_on_2,
                R.drawable.mw_icon_gprs_off_2,
                null
            )

    }

    /**
     * Last typeface passed to setDateWeekTypeface, kept so onLayoutView and onRenderExtra can give
     * it to the foreground CombinationWidgetView.
     */
    var typeface: Typeface? = null
    /**
     * Last color passed to setTextColorAll, starting as white. A null or empty value makes
     * applyTextColors and applyTextColorsRemote skip tinting tintTargetIds.
     */
    var color: GradientSpec? = GradientSpec.WHITE

    /**
     * Fills the date patterns keyed by view id; the mw_time pattern is added later by setSizeType.
     * In a non-Chinese locale, mw_date_week gets "MMMM dd EEEE", which gives a full month name, a
     * two-digit day and a full weekday name.
     */
    init {
        timeFormats = HashMap()
        //月，日，星期如：6月12日星期一
        val dateFormat =
            if (AppConfig.isChineseLocale()) "MMMdd日" else "MMMM dd"
        timeFormats.put(R.id.mw_week, "EEEE")
        timeFormats.put(R.id.mw_date, dateFormat)
        timeFormats.put(R.id.mw_date_week, "$dateFormat EEEE")
    }


    /**
     * Runs the base coloring, then sets the primary color as a color filter on each ImageView
     * found under a tintTargetIds id. Ids that resolve to other view types are left alone, and
     * null entries in views are skipped.
     */
    override fun applyTextColors(vararg views: View?) {
        super.applyTextColors(*views)
        val color = this.color
        if (color != null && !color.isEmpty) {
            for (view in views) {
                if (view == null) continue
                for (id in tintTargetIds) {
                    val target = view.findViewById<View>(id)
                    if (target is ImageView) {
                        target.setColorFilter(color.getPrimaryColor())
                    }
                }
            }
        }
    }

    /**
     * For each view, each id and pattern pair is applied. TextClock gets the same pattern for both
     * 12-hour and 24-hour mode, so the device's hour setting does not change the display. A plain
     * TextView gets a one-time snapshot of the current time. If a lookup or pattern throws, that
     * entry is skipped and the loop moves on.
     */
    override fun applyTimeFormatsToViews(vararg views: View?) {
        timeFormats ?: return
        for (view in views) {
            if (view == null) continue
            for ((key, format) in timeFormats!!) {
                try {
                    val timeView = view.findViewById<View>(key)
                    when (timeView) {
                        is TextClock -> {
                            timeView.format12Hour = format
                            timeView.format24Hour = format
                        }

                        is TextView -> {
                            timeView.text = SimpleDateFormat(format).format(Date())
                        }
                    }
                } catch (e: Exception) {
                    continue
                }
            }
        }
    }

    /**
     * Puts the current step count for mw_step_count before delegating to the base method.
     * applyTextsToViews does the same for live Views. A count of 1234 becomes the text "1234".
     */
    override fun applyTexts(views: RemoteViews) {
        val stepCount =
            StepCounter.getInstance()
                .getCurrentStep(WidgetApplication.instance)
        val text = stepCount.toString() + ""
        putText(R.id.mw_step_count, text)
        super.applyTexts(views)
    }

    override fun applyTextsToViews(vararg views: View?) {
        val stepCount =
            StepCounter.getInstance()
                .getCurrentStep(WidgetApplication.instance)
        val text = stepCount.toString() + ""
        putText(R.id.mw_step_count, text)
        super.applyTextsToViews(*views)
    }

    /**
     * Puts the time layout chosen for fontName into mw_time_placeholder before inflating, so the
     * inflated tree carries the clock for that font.
     */
    override fun inflateLayout(
        context: Context,
        widgetSize: WidgetSize,
        appWidgetId: Int,
        hostView: ViewGroup?
    ): View? {
        putChildLayout(R.id.mw_time_placeholder, FontManager.getLayoutForFont(fontName))
        return super.inflateLayout(context, widgetSize, appWidgetId, hostView)
    }

    /**
     * After the base coloring, an empty spec returns early. Otherwise each custom view type takes
     * the spec in its own way: the calendar gets only the primary color, while the others take the
     * whole GradientSpec. The power progress border id gets the border gradient, and every other
     * MWProgressView gets the progress color.
     */
    override fun applyTextColor(view: View, color: GradientSpec) {
        super.applyTextColor(view, color)
        if (color.isEmpty)
            return
        when (view) {
            is MwCalendarView -> {
                view.setTextColor(color.getPrimaryColor())
            }

            is CombinationWidgetView -> {
                view.setTextColor(color)
            }

            is MWProgressView -> {
                if (view.id == R.id.mw_power_progress_border)
                    view.setBorderGradientColor(color)
                else
                    view.setProgressColor(color)
            }

            is GradientColorImageView -> {
                view.setGradientColor(color)
            }

            is ColorPreviewView -> {
                view.setColor(color)
            }
        }
    }


    /**
     * Beyond the base handling, only the calendar and the combination foreground need explicit
     * typeface calls, since they draw their own text.
     */
    override fun applyTypeface(view: View, typeface: Typeface) {
        super.applyTypeface(view, typeface)
        when (view) {
            is MwCalendarView -> {
                view.setTextTypeface(typeface)
            }

            is CombinationWidgetView -> {
                view.setTextTypeface(typeface)
            }
        }
    }

    /**
     * Returns true only when the key saved by onRecover equals a freshly built getUpdateKey.
     * getUpdateKey never returns null, so a bundle with no saved key always compares as not up to
     * date.
     */
    override fun isContentUpToDate(
        context: Context,
        widgetSize: WidgetSize,
        appWidgetData: Bundle
    ): Boolean {
        val lastUpdateData = appWidgetData.getString("last_update_data")
        val updateKey = getUpdateKey(context)
        return TextUtils.equals(lastUpdateData, updateKey)
    }

    /**
     * Sets up a measuring pass at 80% of the resolved widget size before handing off to the base
     * method. For example, a resolved 500 by 250 size gives a measure size of 400 by 200. The
     * inflated layout's params are set to that size, and then the time view is measured.
     */
    override fun inflateAsync(
        appWidgetId: Int,
        internalLocaleDataId: Int,
        context: Context,
        adapter: RenderCallbackAdapter,
        widgetSize: WidgetSize
    ) {
        putChildLayout(R.id.mw_time_placeholder, FontManager.getLayoutForFont(fontName))
        val widgetSize1 = WidgetHelper.getWidgetSize(context, widgetSize)
        val timeMeasureSize = Size(
            (widgetSize1.width * 0.8f).toInt(),
            (widgetSize1.height * 0.8f).toInt()
        )
        val inflatedLayout = inflateLayout(context, widgetSize, appWidgetId, null)
        inflatedLayout?.apply {
            layoutParams?.apply {
                width = timeMeasureSize.width
                height = timeMeasureSize.height
            }
        }
        inflatedLayout?.let {
            measureTimeView(it, timeMeasureSize)
        }
        // When mw_step_count is a TextView, the whole layout is measured at exactly the 80% size
        // first, so it has been measured before fitTextSize runs on the step text.
        inflatedLayout?.findViewById<View?>(R.id.mw_step_count)?.let {
            if (it is TextView) {
                inflatedLayout?.measure(
                    View.MeasureSpec.makeMeasureSpec(timeMeasureSize.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(timeMeasureSize.height, View.MeasureSpec.EXACTLY)
                )
                fitTextSize(it)
            }
        }
        super.inflateAsync(appWidgetId, internalLocaleDataId, context, adapter, widgetSize)
    }

    /**
     * On API 26 and later nothing is done. On older versions a TaskRunnable for this widget is
     * posted to the view each time the view is attached to a window.
     */
    override fun onPostApply(view: View, widgetSize: WidgetSize) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return
        }
        view.addOnAttachStateChangeListener(object :View.OnAttachStateChangeListener{
            override fun onViewAttachedToWindow(v: View) {
                view.post(TaskRunnable(4, view, this@CombinationWidget))
            }
            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    /**
     * Stores the style and picks the mw_time pattern. The vertical style puts hours and minutes on
     * separate lines through the newline, so 09 appears above 45. Every other style shows 09:45.
     */
    override fun setSizeType(sizeType: WidgetStyle) {
        this.sizeType = sizeType
        if (sizeType === WidgetStyle.Combination_Vertical_Time) {
            timeFormats.put(R.id.mw_time, "HH\nmm")
        } else {
            timeFormats.put(R.id.mw_time, "HH:mm")
        }
    }

    /**
     * Stores color for the foreground rendering, then passes it for every text, progress, icon and
     * line id that the combination layouts may contain.
     */
    override fun setTextColorAll(color: GradientSpec?) {
        super.setTextColorAll(color)
        this.color = color
        putTextColor(R.id.mw_step_count_label, color)
        putTextColor(R.id.mw_step_count, color)
        putTextColor(R.id.mw_date_week, color)
        putTextColor(R.id.mw_date, color)
        putTextColor(R.id.mw_week, color)
        putTextColor(R.id.mw_calendar, color)
        putTextColor(R.id.mw_foreground_view, color)
        putTextColor(R.id.mw_power_progress, color)
        putTextColor(R.id.mw_storage_progress, color)
        putTextColor(R.id.mw_light_progress, color)
        putTextColor(R.id.mw_power_icon, color)
        putTextColor(R.id.mw_storage_icon, color)
        putTextColor(R.id.mw_light_icon, color)
        putTextColor(R.id.mw_week_text, color)
        putTextColor(R.id.mw_power_text, color)
        putTextColor(R.id.mw_power_label, color)
        putTextColor(R.id.mw_power_label_text, color)
        putTextColor(R.id.mw_icon_bluetooth, color)
        putTextColor(R.id.mw_icon_wifi, color)
        putTextColor(R.id.mw_icon_gprs, color)
        putTextColor(R.id.mw_line, color)
        // 白色时反色时间使用黑色，否则使用白色
        if (color?.type == GradientSpec.WHITE.type) {
            putTextColor(R.id.mw_time_rev, GradientSpec.BLACK)
        } else {
            putTextColor(R.id.mw_time_rev, GradientSpec.WHITE)
        }


    }

    /**
     * The RemoteViews counterpart of onRenderExtra's foreground. RemoteViews take layout resources
     * rather than view instances, so the CombinationWidgetView is drawn into a bitmap and placed
     * into mw_foreground_layout as an image item.
     */
    override fun onRenderExtra(
        context: Context?,
        views: RemoteViews?,
        widgetSize: WidgetSize?,
        appWidgetId: Int,
        flags: Int
    ) {
        if (context == null || widgetSize == null) return
        val colorViewIds = CombinationWidgetView.colorViewIds
        // A foreground is built only for Combination_VIP_1 and Combination_VIP_4 at SIZE_4X2.
        // bgRes is only tested for being nonzero, and any other style or size yields 0, so nothing
        // is drawn.
        val bgRes = when (sizeType) {
            WidgetStyle.Combination_VIP_1 -> if (widgetSize === WidgetSize.SIZE_4X2)
                R.layout.mw_widget_combination_bg_layout_vip_1_middle else 0

            WidgetStyle.Combination_VIP_4 -> if (widgetSize === WidgetSize.SIZE_4X2)
                R.layout.mw_widget_combination_bg_layout_vip_4_middle else 0

            else -> 0
        }
        if (bgRes != 0) {
            val foregroundView =
                CombinationWidgetView(context, null)
            foregroundView.id = R.id.mw_foreground_view
            foregroundView.updateLayout(sizeType, widgetSize)
            foregroundView.setTextColor(color)
            foregroundView.setTextTypeface(typeface)
            // Traced: SIZE_2X2 gives 350 by 350, SIZE_4X2 gives 600 by 300 (600 / 2.0), and any
            // other size gives 600 by 600. Because bgRes is nonzero only for SIZE_4X2, only 600 by
            // 300 is reached here.
            var width = 600
            var height = 600

            if (widgetSize === WidgetSize.SIZE_2X2)
                width = 350
            height = width

            if (widgetSize === WidgetSize.SIZE_4X2)
                height = (width / 2.0f).toInt()

            val size = Size(width, height)

            width = size.width
            height = size.height
            foregroundView.layoutParams?.apply {
                this.width = width
                this.height = height
            }
            val bitmap =
                BitmapUtils.viewToBitmap(foregroundView, width, height, 0f)
            // When the bitmap is null, mw_foreground_layout keeps its previous contents. Otherwise
            // it is emptied first, so repeated renders replace the image rather than stacking new
            // ones.
            if (bitmap != null) {
                val layoutRemoteView = RemoteViews(
                    context.packageName,
                    R.layout.mw_widget_layout_image_item_wh_match
                )
                layoutRemoteView.setImageViewBitmap(R.id.mw_item_bg, bitmap)
                views?.removeAllViews(R.id.mw_foreground_layout)
                views?.addView(R.id.mw_foreground_layout, layoutRemoteView)
            }
        }
    }

    /**
     * Stores the typeface for the foreground view and applies it to the date, week, step and power
     * text ids. A null typeface is passed through as is.
     */
    override fun setDateWeekTypeface(typeface: Typeface?) {
        super.setDateWeekTypeface(typeface)
        this.typeface = typeface
        putTypeface(typeface, R.id.mw_step_count_label)
        putTypeface(typeface, R.id.mw_step_count)
        putTypeface(typeface, R.id.mw_date_week)
        putTypeface(typeface, R.id.mw_date)
        putTypeface(typeface, R.id.mw_week)
        putTypeface(typeface, R.id.mw_calendar)
        putTypeface(typeface, R.id.mw_foreground_view)
        putTypeface(typeface, R.id.mw_power_text2)
        putTypeface(typeface, R.id.mw_step_count_2)
        putTypeface(typeface, R.id.mw_week_text)
        putTypeface(typeface, R.id.mw_date_text_2)
        putTypeface(typeface, R.id.mw_power_text)
        putTypeface(typeface, R.id.mw_power_label)
        putTypeface(typeface, R.id.mw_power_label_text)
    }

    /**
     * The live-view counterpart of onRenderExtra, covering the same style and size cases. It
     * reuses a CombinationWidgetView already at index 0 of the FrameLayout. Otherwise it clears
     * the layout and adds a new one that fills it. In both cases it refreshes the id, layout,
     * color and typeface.
     */
    override fun onLayoutView(view: View, widgetSize: WidgetSize) {
        val layout = view.findViewById<View>(R.id.mw_foreground_layout)

        val colorViewIds = CombinationWidgetView.colorViewIds
        val bgRes = when (sizeType) {
            WidgetStyle.Combination_VIP_1 -> if (widgetSize === WidgetSize.SIZE_4X2)
                R.layout.mw_widget_combination_bg_layout_vip_1_middle else 0

            WidgetStyle.Combination_VIP_4 -> if (widgetSize === WidgetSize.SIZE_4X2)
                R.layout.mw_widget_combination_bg_layout_vip_4_middle else 0

            else -> 0
        }
        if (bgRes != 0 && layout != null && layout is FrameLayout) {
            var foregroundView: CombinationWidgetView? =
                null
            if (layout.childCount > 0 && layout.getChildAt(0) is CombinationWidgetView)
                foregroundView = layout.getChildAt(0) as CombinationWidgetView

            if (foregroundView == null) {
                foregroundView = CombinationWidgetView(layout.context, null)
                layout.removeAllViews()
                layout.addView(
                    foregroundView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
            foregroundView.id = R.id.mw_foreground_view
            foregroundView.updateLayout(sizeType, widgetSize)
            foregroundView.setTextColor(color)
            foregroundView.setTextTypeface(typeface)
        }
    }

    /**
     * Runs after the base text entry. It rereads battery, storage and brightness on every call and
     * updates each matching view it finds; the null checks skip ids the current layout does not
     * contain.
     */
    override fun setTextEntry(view: View, textText: MutableMap.MutableEntry<Int, String>) {
        super.setTextEntry(view, textText)
        val batteryLevel = BatteryUtil.batteryPercent(view.context)
        // The value from q.o is scaled by 100 and truncated to an int, so 0.456 becomes 45.
        val storageCache = (q.o(view.context) * 100).toInt()
        val brightness = DensityUtils.getScreenBrightness(view.context)

        val powerProgress = view.findViewById<MWProgressView?>(R.id.mw_power_progress)
        powerProgress?.setProgress(batteryLevel)

        val storageProgress = view.findViewById<MWProgressView?>(R.id.mw_storage_progress)
        storageProgress?.setProgress(storageCache)

        val lightProgress = view.findViewById<MWProgressView?>(R.id.mw_light_progress)
        lightProgress?.setProgress(brightness)

        // The ids ending in 2 use the colored set under Combination_VIP_1 and the plain set
        // otherwise. The ids without that suffix further down always use the alternate set.
        val iconBluetooth2 = view.findViewById<ImageView>(R.id.mw_icon_bluetooth2)
        if (iconBluetooth2 != null) {
            val iconBluetooth = when (sizeType) {
                WidgetStyle.Combination_VIP_1 -> bluetoothIconsColored

                else -> bluetoothIcons
            }
            if (BluetoothState.refreshState())
                iconBluetooth2.setImageResource(iconBluetooth.first)
            else
                iconBluetooth2.setImageResource(iconBluetooth.second)

            // Color.parseColor runs only for a non-empty third value, which the companion sets
            // only in the colored sets.
            if (!TextUtils.isEmpty(iconBluetooth.third))
                iconBluetooth2.setColorFilter(Color.parseColor(iconBluetooth.third))
        }
        val iconWifi2 = view.findViewById<ImageView>(R.id.mw_icon_wifi2)
        if (iconWifi2 != null) {
            val iconWifi = when (sizeType) {
                WidgetStyle.Combination_VIP_1 -> wifiIconsColored

                else -> wifiIcons
            }
            if (WifiUtils.isWifiEnabled(view.context))
                iconWifi2.setImageResource(iconWifi.first)
            else
                iconWifi2.setImageResource(iconWifi.second)

            if (!TextUtils.isEmpty(iconWifi.third))
                iconWifi2.setColorFilter(Color.parseColor(iconWifi.third))
        }

        val iconGprs2 = view.findViewById<ImageView>(R.id.mw_icon_gprs2)
        if (iconGprs2 != null) {
            val iconGprs = when (sizeType) {
                WidgetStyle.Combination_VIP_1 -> gprsIconsColored

                else -> gprsIcons
            }
            if (NetworkStatusHolder.isMobileDataEnabled(iconGprs2.context))
                iconGprs2.setImageResource(iconGprs.first)
            else
                iconGprs2.setImageResource(iconGprs.second)

            if (!TextUtils.isEmpty(iconGprs.third))
                iconGprs2.setColorFilter(Color.parseColor(iconGprs.third))
        }
        // BluetoothState.refreshState is called again here rather than reused from above, so each
        // Bluetooth icon does its own read.
        val iconBluetooth = view.findViewById<ImageView>(R.id.mw_icon_bluetooth)
        if (iconBluetooth != null) {
            val isBluetoothOn = BluetoothState.refreshState()
            val icons = bluetoothIconsAlt
            if (isBluetoothOn)
                iconBluetooth.setImageResource(icons.first)
            else
                iconBluetooth.setImageResource(icons.second)

            if (!TextUtils.isEmpty(icons.third))
                iconBluetooth.setColorFilter(Color.parseColor(icons.third))
        }
        val iconWifi = view.findViewById<ImageView>(R.id.mw_icon_wifi)
        if (iconWifi != null) {
            val isWifiOn = WifiUtils.isWifiEnabled(view.context)
            val icons = wifiIconsAlt
            if (isWifiOn)
                iconWifi.setImageResource(icons.first)
            else
                iconWifi.setImageResource(icons.second)

            if (!TextUtils.isEmpty(icons.third))
                iconWifi.setColorFilter(Color.parseColor(icons.third))
        }
        val iconGprs = view.findViewById<ImageView>(R.id.mw_icon_gprs)
        if (iconGprs != null) {
            val isMobileDataOn = NetworkStatusHolder.isMobileDataEnabled(iconGprs.context)
            val icons = gprsIconsAlt
            if (isMobileDataOn)
                iconGprs.setImageResource(icons.first)
            else
                iconGprs.setImageResource(icons.second)

            if (!TextUtils.isEmpty(icons.third))
                iconGprs.setColorFilter(Color.parseColor(icons.third))
        }
        // Battery is read again for the second group of power views. The text gets a percent sign,
        // so 87 becomes "87%". The label text puts the localized mw_power string, or an empty
        // string if resources are missing, before a space and that value.
        var powerLevel = BatteryUtil.batteryPercent(view.context)
        view.findViewById<ProgressBar>(R.id.mw_power_progress2)?.progress = powerLevel
        view.findViewById<MWProgressView>(R.id.mw_power_progress_border)?.setProgress(powerLevel)
        view.findViewById<TextView>(R.id.mw_power_text)?.text = "$powerLevel%"
        view.findViewById<TextView>(R.id.mw_power_text2)?.text = "$powerLevel%"
        view.findViewById<TextView>(R.id.mw_power_label_text)?.let { powerLabelText ->
            powerLabelText.text = "${
                powerLabelText.resources?.getString(R.string.mw_power) ?: ""
            } $powerLevel%"
        }
        // Like applyTexts, this reads the step count through the application instance rather than
        // view.context.
        view.findViewById<TextView>(R.id.mw_step_count_2)?.text =
            StepCounter.getInstance()
                .getCurrentStep(WidgetApplication.instance).toString()
        view.findViewById<TextView>(R.id.mw_week_text)?.let {
            it.text = DateAndZipUtils.getTodayShortWeekday(it.context)
        }
        // Chinese locales get a month-and-day pattern with Chinese characters. Other locales
        // combine the month name with the padded day of the month.
        view.findViewById<TextView>(R.id.mw_date_text_2)?.let {
            it.text =
                if (AppConfig.isChineseLocale()) DateFormatUtil.formatNow(
                    SimpleDateFormat("MM月dd日")
                ) else
                    "${DateAndZipUtils.getMonthName(it.context)} ${DateAndZipUtils.getDayOfMonthPadded()}"
        }
        // Two-digit month and day separated by a slash, formatted with the default locale.
        view.findViewById<TextView>(R.id.mw_date_num_text)?.text =
            SimpleDateFormat("MM/dd").format(Date())

    }

    /**
     * Saves the key that isContentUpToDate later compares against.
     */
    override fun onRecover(context: Context, widgetSize: WidgetSize, extras: Bundle) {
        extras.putString("last_update_data", getUpdateKey(context))
    }

    /**
     * Joins the readings with hyphens, so a change in any of them changes the key. For example, a
     * step count of 1200 on a non-VIP style gives the yyyy-MM-dd date followed by "-1200". The
     * four VIP styles also append battery, storage, brightness and the three connectivity flags,
     * the same readings that setTextEntry displays for them.
     */
    fun getUpdateKey(context: Context): String {
        val stepCount =
            StepCounter.getInstance()
                .getCurrentStep(context)
        val formattedDateTime = DateFormatUtil.formatNow(
            SimpleDateFormat("yyyy-MM-dd")
        )
        when (sizeType) {
            WidgetStyle.Combination_VIP_1, WidgetStyle.Combination_VIP_2, WidgetStyle.Combination_VIP_3, WidgetStyle.Combination_VIP_4 -> {
                val batteryLevel = BatteryUtil.batteryPercent(context)
                val storageCache = (q.o(context) * 100).toInt()
                val brightness = DensityUtils.getScreenBrightness(context)
                val isBluetoothConnected = BluetoothState.refreshState()
                val isWifiConnected = WifiUtils.isWifiEnabled(context)
                val isMobileNetworkConnected = NetworkStatusHolder.isMobileDataEnabled(context)

                return "$formattedDateTime-$stepCount-$batteryLevel-$storageCache-$brightness-$isBluetoothConnected-$isWifiConnected-$isMobileNetworkConnected"
            }

            else -> return "$formattedDateTime-$stepCount"
        }
    }

    /**
     * The remote counterpart of applyTextColors: it calls setColorFilter through setInt with the
     * primary color on each tintTargetIds id. A null color skips the let block, and an empty one
     * returns from the whole method.
     */
    override fun applyTextColorsRemote(views: RemoteViews) {
        super.applyTextColorsRemote(views)

        color?.let {
            if (it.isEmpty)
                return
            tintTargetIds.forEach { id ->
                views.setInt(id, "setColorFilter", it.getPrimaryColor())
            }
        }

    }

    /**
     * Ids tinted with the primary color by both applyTextColors and applyTextColorsRemote. It is
     * declared after init, which does not read it.
     */
    val tintTargetIds = intArrayOf(
        R.id.mw_step_icon,
        R.id.mw_clock_bg,
        R.id.mw_line,
        R.id.mw_time_round_line
    )

    /**
     * Reports WidgetType.Combination as the type this widget creates.
     */
    override fun createPresenter(): WidgetType {
        return WidgetType.Combination
    }
}
