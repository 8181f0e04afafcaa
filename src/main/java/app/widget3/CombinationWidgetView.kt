/*
 * Shows a combined widget preview of calendar, battery, storage and brightness readings, and
 * restyles it in place. updateLayout inflates one of two layouts into this view, and setTextColor
 * and setTextTypeface then find children by the id lists in the companion object, skipping any id
 * the current layout lacks. Call updateLayout first, because until a layout is inflated every
 * lookup returns null and nothing changes. setTextColor also refreshes the readings and date
 * texts, so each call shows current values.
 */
package app.widget3

import config.AppConfig
import analytics2.DateAndZipUtils
import android.content.Context
import android.graphics.Typeface
import android.os.storage.StorageManager
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.q
import androidx.constraintlayout.widget.ConstraintLayout
import app.battery.BatteryUtil
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MwCalendarView
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import gradient.GradientSpec
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import display.DensityUtils
import widget3.WidgetSize

class CombinationWidgetView : ConstraintLayout {
    /**
     * Holds the layout resource that is currently inflated. It starts at 0, so the first valid
     * updateLayout call always inflates.
     */
    var currentLayoutRes = 0

    constructor(context: Context, attrs: AttributeSet?):super(context, attrs, R.style.AppTheme)

    /**
     * The Chinese locale gets month and day formatted with the 月 and 日 characters and the short
     * weekday. Other locales get month name, zero-padded day and short weekday name, each
     * separated by a space.
     */
    private fun getWeekDateText():String{
        return if(AppConfig.isChineseLocale()) {
            SimpleDateFormat("MM月dd日").format(Date()) + " " + DateAndZipUtils.getTodayShortWeekday(context)
        }else {
            DateAndZipUtils.getMonthName(context) + " " + DateAndZipUtils.getDayOfMonthPadded() + " " + DateAndZipUtils.getTodayShortWeekdayName(
                    context
            )
        }
    }

    /**
     * An id that is not found, or a view of any other type, is ignored. MwCalendarView receives
     * only the primary color, while the other view types receive the whole gradient.
     */
    fun applyColor(viewId: Int, gradientColor: GradientSpec) {
        findViewById<View>(viewId)?.apply {
            when (this) {
                is MwCalendarView -> this.setTextColor(gradientColor.primaryColor)
                is GradientColorImageView -> this.setGradientColor(gradientColor)
                is GradientColorTextView -> this.setTextColor(gradientColor)
                is ColorPreviewView -> this.setColor(gradientColor)
                is MWProgressView -> this.setProgressColor(gradientColor)
            }
        }
    }

    /**
     * Only Combination_VIP_1 and Combination_VIP_4 at SIZE_4X2 map to a layout. Any other pair
     * yields 0, which leaves the current children unchanged.
     */
    fun updateLayout(layoutType: WidgetStyle, widgetSize: WidgetSize) {
        val layoutRes = when (layoutType) {
            WidgetStyle.Combination_VIP_1 -> if (widgetSize === WidgetSize.SIZE_4X2) {
                R.layout.mw_widget_combination_bg_layout_vip_1_middle
            } else {
                0
            }

            WidgetStyle.Combination_VIP_4 -> if (widgetSize === WidgetSize.SIZE_4X2) {
                R.layout.mw_widget_combination_bg_layout_vip_4_middle
            } else {
                0
            }

            else -> 0
        }
        // Skipping re-inflation of the same layout keeps the existing child views and the colors
        // already applied to them.
        if (layoutRes != 0 && layoutRes != currentLayoutRes) {
            currentLayoutRes = layoutRes
            removeAllViews()
            LayoutInflater.from(context).inflate(layoutRes, this)
        }
    }

    /**
     * A null argument falls back to BLACK for every view in colorViewIds.
     */
    fun setTextColor(gradientColor: GradientSpec?) {
        val color = gradientColor ?: GradientSpec.BLACK
        for (i in colorViewIds.indices) {
            applyColor(colorViewIds[i], color)
        }
        // The week-date text takes the opposite color of the chosen one: a white spec gives BLACK,
        // and any other spec gives WHITE. It is not in colorViewIds, so only this step colors it.
        val color1 = if (color.type == GradientSpec.WHITE.type) GradientSpec.BLACK else GradientSpec.WHITE
        weekDateViewIds.forEachIndexed { index, id ->
            color1?.let { applyColor(id, it) }
        }

        val batteryPercent: Int = BatteryUtil.batteryPercent(context)
        // The result of q.o is multiplied by 100 and truncated to an Int.
        val storagePercent: Int = (q.o(context) * 100).toInt()
        val brightnessPercent: Int = DensityUtils.getBrightnessPercent(context)
        findViewById<MWProgressView>(R.id.mw_power_progress)?.setProgress(batteryPercent)
        findViewById<MWProgressView>(R.id.mw_storage_progress)?.setProgress(storagePercent)
        findViewById<MWProgressView>(R.id.mw_light_progress)?.setProgress(brightnessPercent)
        // The battery percent is reused for three progress views, so their values match.
        findViewById<MWProgressView>(R.id.mw_power_progress2)?.setProgress(batteryPercent)
        findViewById<MWProgressView>(R.id.mw_power_progress_border)?.setProgress(batteryPercent)
        findViewById<MWProgressView>(R.id.mw_storage_progress2)?.setProgress(storagePercent)
        findViewById<MWProgressView>(R.id.mw_light_progress2)?.setProgress(brightnessPercent)
        findViewById<TextView>(R.id.mw_power_value)?.setText("${batteryPercent}%")
        findViewById<TextView>(R.id.mw_storage_value)?.apply {
            // Free space of the first readable volume of type 1, read through hidden StorageManager methods
            val storageText = run storage@{
                val ctx = this@CombinationWidgetView.context
                if (ctx != null) {
                    // Any failure in the hidden-method calls is caught below, and the text then
                    // falls back to "unknown". The text is also "unknown" when no readable volume
                    // of type 1 is found.
                    val storageManager = ctx.getSystemService(Context.STORAGE_SERVICE) as StorageManager?
                    try {
                        val getVolumes = StorageManager::class.java.getDeclaredMethod("getVolumes")
                        val volumes = getVolumes.invoke(storageManager) as List<Any>
                        for (volume in volumes) {
                            val type = volume.javaClass.getField("type").getInt(volume)
                            Log.d("StorageMemoryManager", "type: $type")
                            if (type == 0) {
                                val isMountedReadable = volume.javaClass.getDeclaredMethod("isMountedReadable")
                                if (isMountedReadable.invoke(volume) as Boolean) {
                                    val getPath = volume.javaClass.getDeclaredMethod("getPath")
                                    val file = getPath.invoke(volume) as File
                                    file.totalSpace
                                    file.freeSpace
                                    file.totalSpace
                                }
                            } else if (type == 1) {
                                val isMountedReadable = volume.javaClass.getDeclaredMethod("isMountedReadable")
                                if (isMountedReadable.invoke(volume) as Boolean) {
                                    val getPath = volume.javaClass.getDeclaredMethod("getPath")
                                    val file = getPath.invoke(volume) as File
                                    var size = file.freeSpace.toDouble()
                                    var unitIndex = 0
                                    // The size is divided by 1024 while it stays above 1024, at
                                    // most four times. For example, 5368709120 bytes becomes
                                    // 5242880, then 5120, then 5, so unitIndex ends at 3. A value
                                    // of exactly 1024 is not divided.
                                    while (size > 1024.0 && unitIndex < 4) {
                                        size /= 1024.0
                                        unitIndex++
                                    }
                                    // The first matching volume ends the search. The size is
                                    // truncated, so 5.9 shows as 5.
                                    return@storage String.format(" %d %s", size.toInt(), q.F[unitIndex])
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                "unknown"
            }
            text = storageText
        }
        findViewById<TextView>(R.id.mw_light_value)?.setText("${brightnessPercent}%")
        findViewById<TextView>(R.id.mw_week_date_text_rev)?.setText(getWeekDateText())
        findViewById<TextView>(R.id.mw_date_num_text)?.setText(SimpleDateFormat("MM/dd").format(Date()))
        findViewById<TextView>(R.id.mw_week_short_text)?.setText(if (AppConfig.isChineseLocale()) DateAndZipUtils.getTodayShortWeekday(context) else DateAndZipUtils.getTodayShortWeekdayName(context))
    }

    /**
     * The ids come from textViewIds. An MwCalendarView gets the typeface through its own setter,
     * and any other TextView through setTypeface. A null typeface is passed on unchanged.
     */
    fun setTextTypeface(typeface: Typeface?) {
        for (i in textViewIds.indices) {
            findViewById<View>(textViewIds[i])?.run {
                when (this) {
                    is MwCalendarView -> {
                        setTextTypeface(typeface)
                    }

                    is TextView -> this.setTypeface(typeface)
                }
            }
        }
    }

    companion object {
        /**
         * These ids receive the caller's color in setTextColor. The week-date text is left out on
         * purpose, since it gets the contrasting color instead.
         */
        val colorViewIds = arrayOf(
            R.id.mw_calendar,
            R.id.mw_sub_bg,
            R.id.mw_power_progress,
            R.id.mw_storage_progress,
            R.id.mw_light_progress,
            R.id.mw_power_value,
            R.id.mw_storage_value,
            R.id.mw_light_value,
            R.id.mw_power_icon,
            R.id.mw_storage_icon,
            R.id.mw_light_icon
        )

        val weekDateViewIds = arrayOf(
            R.id.mw_week_date_text_rev,
        )

        /**
         * These ids receive the typeface in setTextTypeface. The icons and progress views are not
         * included, so they keep their typeface.
         */
        val textViewIds = arrayOf(
            R.id.mw_week_date_text_rev,
            R.id.mw_calendar,
            R.id.mw_power_value,
            R.id.mw_storage_value,
            R.id.mw_light_value,
        )
    }

}
