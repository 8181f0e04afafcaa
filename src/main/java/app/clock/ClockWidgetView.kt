/*
 * Renders a clock widget. applyWidgetLayout inflates one of several XML layouts, chosen by style,
 * dark flag and size. updateTexts then fills whichever date, weekday and battery views that layout
 * contains. Views are looked up by id on every refresh, so a layout without some ids just leaves
 * them out. Date strings use Chinese formats or short localized names, depending on
 * AppConfig.isChinese().
 */
package app.clock

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import analytics2.DateAndZipUtils
import androidx.constraintlayout.widget.ConstraintLayout
import app.battery.BatteryUtil
import app.model2.WidgetStyle
import collection.CollectionUtil
import com.telnerex.magicwidgets.R
import config.AppConfig
import app.date.DateFormatUtil
import java.text.SimpleDateFormat
import java.util.Date
import widget3.WidgetSize

/**
 * 时钟小组件
 */
class ClockWidgetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, R.style.AppTheme) {

    /**
     * Resource id of the currently inflated layout. It is 0 until applyWidgetLayout first inflates
     * one, and applyWidgetLayout compares against it to skip re-inflating the same layout.
     */
    var layoutId = 0
        private set

    fun updateTexts(widgetSize: WidgetSize) {
        // Looks up each known id in the current layout. Absent ids return null and fall through
        // the when, and views that are not TextViews are ignored, so one id list serves every
        // clock layout.
        textIds.forEach { id ->
            when (val view = findViewById<View>(id)) {
                is TextView -> {
                    val text: String? = when (view.id) {
                        R.id.mw_week_text -> getWeekText()
                        // Weekday text, a space, then month/day with two digits each (for example
                        // 03/05), formatted with the default locale.
                        R.id.mw_week_date_text -> "${getWeekText()} ${
                                SimpleDateFormat("MM/dd").format(Date())
                            }"

                        // Year, padded month and padded day separated by spaces, then the weekday
                        // on the same line; the next id puts the weekday after a line break
                        // instead.
                        R.id.mw_date_week_num_text -> "${DateAndZipUtils.getCurrentYear()} ${DateAndZipUtils.getMonthNumberPadded()} ${DateAndZipUtils.getDayOfMonthPadded()} ${
                                getWeekText()
                            }"

                        R.id.mw_date_week_num_text2 -> "${DateAndZipUtils.getCurrentYear()} ${DateAndZipUtils.getMonthNumberPadded()} ${DateAndZipUtils.getDayOfMonthPadded()}\n${getWeekText()}"
                        R.id.mw_date_day_text -> DateAndZipUtils.getDayOfMonthPadded()
                        R.id.mw_date_month_text -> getDateMonth()
                        R.id.mw_date_num_text -> "${DateAndZipUtils.getCurrentYear()} ${DateAndZipUtils.getMonthNumberPadded()} ${DateAndZipUtils.getDayOfMonthPadded()}"
                        // The trailing space after the weekday is part of the text as written.
                        R.id.mw_date_week -> "${getDateText()} ${getWeekText()} "
                        R.id.mw_date_text -> getDateText()
                        R.id.mw_power_text -> BatteryUtil.batteryPercentText(context)
                        else -> null
                    }
                    // A null result leaves the view's current text unchanged.
                    text?.let(view::setText)
                }
            }
        }
        // The battery bar sits outside textIds because it is a ProgressBar; its progress is set
        // from BatteryUtil.batteryPercent only when the layout has one.
        when (val view = findViewById<View>(R.id.mw_power_progress)) {
            is ProgressBar -> {
                view.progress = BatteryUtil.batteryPercent(view.context)
            }
        }
    }

    /**
     * Each map value pairs a default layout with a 4x2 one: SIZE_4X2 takes the second and any
     * other size the first. For example, Clock_8 with isDark true and SIZE_4X2 resolves to
     * mw_clock_bg_layout_8_dark_middle. A null or unmapped style yields 0, and the current views
     * stay as they are.
     */
    fun applyWidgetLayout(widgetStyle: WidgetStyle?, widgetSize: WidgetSize, isDark: Boolean) {
        val pair = if (isDark) darkLayouts[widgetStyle] else lightLayouts[widgetStyle]
        val newLayoutId = pair?.let {
            if (widgetSize == WidgetSize.SIZE_4X2) it.second else it.first
        } ?: 0
        if (newLayoutId != 0) {
            if (newLayoutId != layoutId) {
                layoutId = newLayoutId
                // Old children are removed first because inflate with this view as root appends
                // the new views rather than replacing the old ones.
                removeAllViews()
                LayoutInflater.from(context).inflate(layoutId, this)
            }
        }
    }

    /**
     * Picks one of the two DateAndZipUtils weekday helpers by AppConfig.isChinese(); both receive
     * this view's context.
     */
    private fun getWeekText(): String {
        return if (AppConfig.isChinese()) {
            DateAndZipUtils.getTodayShortWeekday(context)
        } else {
            DateAndZipUtils.getTodayShortWeekdayName(context)
        }
    }

    private fun getDateMonth(): String {
        // Chinese mode gives the two-digit month followed by 月, e.g. 03月; otherwise
        // DateAndZipUtils supplies the short month name.
        val month = if (AppConfig.isChinese()) {
            SimpleDateFormat("MM月").format(Date())
        } else {
            DateAndZipUtils.getMonthShortName(context)
        }
        return month
    }

    private fun getDateText(): String {
        // Chinese mode formats the current time with the yyyy年MM月dd日 pattern; otherwise the year,
        // the month text from getDateMonth and the padded day are joined by spaces.
        return if (AppConfig.isChinese()) {
            DateFormatUtil.formatNow(SimpleDateFormat("yyyy年MM月dd日"))
        } else {
            "${DateAndZipUtils.getCurrentYear()} ${getDateMonth()} ${DateAndZipUtils.getDayOfMonthPadded()}"
        }
    }

    companion object {
        /**
         * Every TextView id that updateTexts may fill; a view only changes if its branch in
         * updateTexts returns text.
         */
        private val textIds = arrayOf(
            R.id.mw_week_text, R.id.mw_power_text,
            R.id.mw_date_day_text, R.id.mw_date_month_text, R.id.mw_date_week, R.id.mw_date_text,
            R.id.mw_date_week_num_text, R.id.mw_date_week_num_text2, R.id.mw_date_num_text
        )
        /**
         * Dark layouts keyed by style, each a pair of default and 4x2 layout. Clock_11 maps to the
         * same pair here and in lightLayouts, so its layout does not depend on isDark.
         */
        private val darkLayouts = CollectionUtil.mapOf(
            Pair(
                WidgetStyle.Clock_7,
                Pair(
                    R.layout.mw_clock_bg_layout_7_dark, R.layout.mw_clock_bg_layout_7_dark_middle
                )
            ),
            Pair(
                WidgetStyle.Clock_8,
                Pair(
                    R.layout.mw_clock_bg_layout_8_dark, R.layout.mw_clock_bg_layout_8_dark_middle
                )
            ),
            Pair(
                WidgetStyle.Clock_9,
                Pair(
                    R.layout.mw_clock_bg_layout_9_dark, R.layout.mw_clock_bg_layout_9_dark_middle
                )
            ),
            Pair(
                WidgetStyle.Clock_10, Pair(
                    R.layout.mw_clock_bg_layout_10_dark, R.layout.mw_clock_bg_layout_10_dark_middle
                )
            ),
            Pair(
                WidgetStyle.Clock_11, Pair(
                    R.layout.mw_clock_bg_layout_11, R.layout.mw_clock_bg_layout_11_middle
                )
            )
        )
        private val lightLayouts = CollectionUtil.mapOf(
            Pair(
                WidgetStyle.Clock_7,
                Pair(
                    R.layout.mw_clock_bg_layout_7_light, R.layout.mw_clock_bg_layout_7_light_middle
                )
            ), Pair(
                WidgetStyle.Clock_8,
                Pair(
                    R.layout.mw_clock_bg_layout_8_light, R.layout.mw_clock_bg_layout_8_light_middle
                )
            ),
            Pair(
                WidgetStyle.Clock_9,
                Pair(
                    R.layout.mw_clock_bg_layout_9_light, R.layout.mw_clock_bg_layout_9_light_middle
                )
            ),
            Pair(
                WidgetStyle.Clock_10,
                Pair(
                    R.layout.mw_clock_bg_layout_10_light, R.layout.mw_clock_bg_layout_10_light_middle
                )
            ),
            Pair(
                WidgetStyle.Clock_11, Pair(
                    R.layout.mw_clock_bg_layout_11, R.layout.mw_clock_bg_layout_11_middle
                )
            )
        )
    }
}
