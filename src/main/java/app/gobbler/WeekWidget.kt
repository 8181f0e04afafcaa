/*
 * Drives a week-themed work widget. It reads today's weekday once from the device calendar,
 * derives this week's Monday-to-Sunday dates and a weekend flag, and uses them to choose texts,
 * visibility groups and day markers. Every lazy value is computed on first use and then fixed, so
 * an instance that lives past midnight keeps the day it first read. Each override queues view
 * changes through putText, putVisibility, putTextColor or putTypeface, and all but onLayoutView
 * also call the WorkWidgetBase implementation. Per-style maps keyed by sizeType add icons and a
 * palette colour for some styles only.
 */
package app.gobbler

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import analytics2.DateAndZipUtils
import app.base.WidgetApplication
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import gradient.GradientSpec
import gradient.PaletteRegistry
import java.util.Calendar
import java.util.Date
import widget3.WidgetSize

class WeekWidget : WorkWidgetBase() {
    /**
     * Calendar weekday number, 1 for Sunday through 7 for Saturday; read on first use and never
     * refreshed.
     */
    val todayWeekDay by lazy {
        Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
    }

    // Position of today in a week that starts on Monday
    val weekStartOffset by lazy {
        (todayWeekDay - Calendar.MONDAY + 7) % 7
    }

    /**
     * Seven WeekData entries, Monday first, each holding the day's Calendar constant, its
     * zero-padded (month, day) strings and whether it matches todayWeekDay. The calendar is set to
     * the start of today, moved back to Monday, then forward one day at a time, so month changes
     * roll over: on Wednesday 2 March in a non-leap year the entries run from ("02","28") to
     * ("03","06").
     */
    val weekDays by lazy {
        val days = listOf(
            Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY
        )
        val todayTimestamp = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        val todayDate = DateAndZipUtils.getStartOfDay(Date(todayTimestamp))
        calendar.time = todayDate
        val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // Same shift as weekStartOffset, but taken from this calendar's own reading: Sunday (1)
        // gives -1, which is corrected to 6, and Monday gives 0.
        val offset = (firstDayOfWeek - Calendar.MONDAY).let { if (it < 0) it + 7 else it }
        // Move back to this week's Monday
        calendar.add(Calendar.DAY_OF_MONTH, -offset)
        // Two-digit (month, day) for each day of the week
        val pairDates: MutableList<Pair<String, String>> = mutableListOf()
        repeat(7) {
            // Calendar.MONTH is zero-based, hence the +1.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            pairDates.add(Pair((if (month < 10) "0$month" else month.toString()), (if (day < 10) "0$day" else day.toString())))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        // Index i pairs with days[i], which lines up because both lists start at Monday and hold
        // seven entries.
        pairDates.mapIndexed { index, dayDate ->
            val day = days[index]
            WeekData(day, dayDate, todayWeekDay == day)
        }
    }

    /**
     * True only on Saturday or Sunday; it chooses between the weekend layout and the
     * within-the-week layout below.
     */
    val isWeekend by lazy {
        val days = listOf(Calendar.SATURDAY, Calendar.SUNDAY)
        days.contains(todayWeekDay)
    }

    /**
     * Seven drawables per style, indexed by weekStartOffset (Monday 0 to Sunday 6). The last two
     * are the same image, so Saturday and Sunday share one. Styles not in this map get no day
     * icon.
     */
    val workerDayIcons by lazy {
        mapOf(
            Pair(
                WidgetStyle.WORKERS_1, listOf(
                    R.drawable.mw_icon_xiaoxiong_week_1,
                    R.drawable.mw_icon_xiaoxiong_week_2,
                    R.drawable.mw_icon_xiaoxiong_week_3,
                    R.drawable.mw_icon_xiaoxiong_week_4,
                    R.drawable.mw_icon_xiaoxiong_week_5,
                    R.drawable.mw_icon_xiaoxiong_week_6,
                    R.drawable.mw_icon_xiaoxiong_week_6
                )
            ),
            Pair(
                WidgetStyle.WORKERS_2, listOf(
                    R.drawable.mw_icon_girl_week_1,
                    R.drawable.mw_icon_girl_week_2,
                    R.drawable.mw_icon_girl_week_3,
                    R.drawable.mw_icon_girl_week_4,
                    R.drawable.mw_icon_girl_week_5,
                    R.drawable.mw_icon_girl_week_6,
                    R.drawable.mw_icon_girl_week_6
                )
            ),
            Pair(
                WidgetStyle.WORKERS_3, listOf(
                    R.drawable.mw_icon_rabbit_week_1,
                    R.drawable.mw_icon_rabbit_week_2,
                    R.drawable.mw_icon_rabbit_week_3,
                    R.drawable.mw_icon_rabbit_week_4,
                    R.drawable.mw_icon_rabbit_week_5,
                    R.drawable.mw_icon_rabbit_week_6,
                    R.drawable.mw_icon_rabbit_week_6
                )
            ),
            Pair(
                WidgetStyle.WORKERS_4, listOf(
                    R.drawable.mw_icon_people_week_1,
                    R.drawable.mw_icon_people_week_2,
                    R.drawable.mw_icon_people_week_3,
                    R.drawable.mw_icon_people_week_4,
                    R.drawable.mw_icon_people_week_5,
                    R.drawable.mw_icon_people_week_6,
                    R.drawable.mw_icon_people_week_6
                )
            ),
        )
    }

    /**
     * Only these two styles have a selection image for today's date marker; onLayoutView returns
     * early for every other style.
     */
    val workerSelectIcons by lazy {
        mapOf(
            Pair(WidgetStyle.WORKERS_2, R.drawable.mw_icon_girl_week_select),
            Pair(WidgetStyle.WORKERS_3, R.drawable.mw_icon_rabbit_week_select)
        )
    }

    // Palette color id per style
    val workerColors by lazy {
        // Only WORKERS_4 has an entry, so applyTextColor tints the day marker for that style
        // alone.
        mapOf(
            Pair(WidgetStyle.WORKERS_4, 1),
        )
    }

    /**
     * View id of today's column background for Monday to Friday, and -1 on weekends, where callers
     * skip it.
     */
    val weekBgRes by lazy {
        when (todayWeekDay) {
            Calendar.MONDAY -> R.id.mw_week_bg_1
            Calendar.TUESDAY -> R.id.mw_week_bg_2
            Calendar.WEDNESDAY -> R.id.mw_week_bg_3
            Calendar.THURSDAY -> R.id.mw_week_bg_4
            Calendar.FRIDAY -> R.id.mw_week_bg_5
            else -> -1
        }
    }
    /**
     * Id of today's date-marker image, following the same -1 weekend rule; the overrides below
     * read it through getDayDateImgRes.
     */
    private val dayDateImgRes by lazy {
        when (todayWeekDay) {
            Calendar.MONDAY -> R.id.mw_week_day_date_1_img
            Calendar.TUESDAY -> R.id.mw_week_day_date_2_img
            Calendar.WEDNESDAY -> R.id.mw_week_day_date_3_img
            Calendar.THURSDAY -> R.id.mw_week_day_date_4_img
            Calendar.FRIDAY -> R.id.mw_week_day_date_5_img
            else -> -1
        }
    }

    /**
     * JVM callers see this getter as dayDateImgResId.
     */
    @JvmName("dayDateImgResId") fun getDayDateImgRes(): Int {
        return dayDateImgRes
    }

    /**
     * Both the weekend and weekday paths set today's short weekday texts and the date key of the
     * entry flagged as today. The weekday path also fills the five dates and the countdown. All
     * values are queued with putText before super runs.
     */
    override fun applyTextsToViews(vararg views: View) {
        if (isWeekend) {
            putText(
                R.id.mw_week_today,
                DateAndZipUtils.getTodayShortWeekday(WidgetApplication.instance)
            )
            putText(
                R.id.mw_week_today_short,
                DateAndZipUtils.getTodayShortWeekdayName(WidgetApplication.instance)
            )
            val tDate = weekDays.firstOrNull { it.isToday }
            putText(
                R.id.mw_week_day_date_text,
                tDate?.getDateKey()
            )
        } else {
            // Monday-to-Friday date views, matched by position to weekDays[0..4]. Only the day
            // part (the second value of the pair) is shown, for example "06".
            val resIds = listOf(
                R.id.mw_week_day_date_1,
                R.id.mw_week_day_date_2,
                R.id.mw_week_day_date_3,
                R.id.mw_week_day_date_4,
                R.id.mw_week_day_date_5
            )
            for ((index, resId) in resIds.withIndex()) {
                putText(resId, weekDays[index].dayDate.second)
            }
            putText(
                R.id.mw_week_today_short,
                DateAndZipUtils.getTodayShortWeekdayName(WidgetApplication.instance)
            )
            putText(
                R.id.mw_week_today,
                DateAndZipUtils.getTodayShortWeekday(WidgetApplication.instance)
            )
            // firstOrNull gives null only if no entry is flagged as today, and that null is passed
            // on unchanged.
            val tDate = weekDays.firstOrNull { it.isToday }
            putText(
                R.id.mw_week_day_date_text,
                tDate?.getDateKey()
            )
            // Weekdays run from 2 to 6, so this is 0 to 4. Monday gives 4 days to Friday, Thursday
            // gives 1, and Friday gives 0, which selects the today-is-Friday text.
            val countDay = Calendar.FRIDAY - todayWeekDay
            if (countDay <= 0) {
                val text = WidgetApplication.instance.getString(R.string.mw_widget_today_friday)
                putText(R.id.mw_count_day_text, text)
            } else {
                val text = WidgetApplication.instance.getString(R.string.mw_widget_to_friday_days, countDay.toString())
                putText(R.id.mw_count_day_text, text)
            }
        }
        super.applyTextsToViews(*views)
    }

    /**
     * Base colouring runs first; the view then takes the gradient itself if it is one of the two
     * preview types.
     */
    override fun applyTextColor(view: View?, gradientSpec: GradientSpec) {
        super.applyTextColor(view, gradientSpec)
        if (view is ColorPreviewView) {
            view.setColor(gradientSpec)
        } else if (view is GradientColorImageView) {
            view.setGradientColor(gradientSpec)
        }
        // Styles without a palette entry stop here. On weekends the marker id is -1, which
        // findViewById matches to no view, so nothing is tinted.
        val colorRes = workerColors[sizeType] ?: return
        // The shared work layouts hold the day's marker as an ImageView, filled here with the palette colour.
        val colorPreViewBg = view?.findViewById<ImageView>(getDayDateImgRes())
        colorPreViewBg?.setImageDrawable(ColorDrawable(PaletteRegistry.getInstance().getById(colorRes).primaryColor))
    }

    /**
     * Exactly one of the two groups is shown. INVISIBLE rather than GONE keeps the hidden group's
     * space in the layout.
     */
    override fun applyVisibilitiesToViews(vararg views: View) {
        if (isWeekend) {
            putVisibility(R.id.mw_weekend_group, View.VISIBLE)
            putVisibility(R.id.mw_within_the_week_group, View.INVISIBLE)
        } else {
            putVisibility(R.id.mw_weekend_group, View.INVISIBLE)
            putVisibility(R.id.mw_within_the_week_group, View.VISIBLE)
        }
        super.applyVisibilitiesToViews(*views)
    }

    /**
     * Applies the gradient to the text and shape views of both groups, hidden or not, so each
     * group carries it whichever one is visible.
     */
    override fun setTextColorAll(gradientSpec: GradientSpec) {
        super.setTextColorAll(gradientSpec)
        putTextColor(R.id.mw_week_today, gradientSpec)
        putTextColor(R.id.mw_week_day_date_text, gradientSpec)
        putTextColor(R.id.mw_count_day_text, gradientSpec)
        putTextColor(R.id.mw_week_day_title_1, gradientSpec)
        putTextColor(R.id.mw_week_day_title_2, gradientSpec)
        putTextColor(R.id.mw_week_day_title_3, gradientSpec)
        putTextColor(R.id.mw_week_day_title_4, gradientSpec)
        putTextColor(R.id.mw_week_day_title_5, gradientSpec)
        putTextColor(R.id.mw_week_day_date_1, gradientSpec)
        putTextColor(R.id.mw_week_day_date_2, gradientSpec)
        putTextColor(R.id.mw_week_day_date_3, gradientSpec)
        putTextColor(R.id.mw_week_day_date_4, gradientSpec)
        putTextColor(R.id.mw_week_day_date_5, gradientSpec)
        putTextColor(R.id.mw_line, gradientSpec)
        putTextColor(R.id.mw_weekend_text, gradientSpec)
        putTextColor(R.id.mw_week_today_short, gradientSpec)
        putTextColor(R.id.mw_week_title_bg, gradientSpec)

        // Today's background and marker ids exist only on weekdays; these -1 checks skip them on
        // Saturday and Sunday.
        if (weekBgRes != -1) {
            putTextColor(weekBgRes, gradientSpec)
        }
        if (getDayDateImgRes() != -1) {
            putTextColor(getDayDateImgRes(), gradientSpec)
        }
    }

    /**
     * Receives the same views as setTextColorAll, minus the line, the title background and the
     * day-specific ids.
     */
    override fun setDateWeekTypeface(typeface: Typeface?) {
        super.setDateWeekTypeface(typeface)
        putTypeface(typeface, R.id.mw_week_today)
        putTypeface(typeface, R.id.mw_week_day_date_text)
        putTypeface(typeface, R.id.mw_count_day_text)
        putTypeface(typeface, R.id.mw_week_day_title_1)
        putTypeface(typeface, R.id.mw_week_day_title_2)
        putTypeface(typeface, R.id.mw_week_day_title_3)
        putTypeface(typeface, R.id.mw_week_day_title_4)
        putTypeface(typeface, R.id.mw_week_day_title_5)
        putTypeface(typeface, R.id.mw_week_day_date_1)
        putTypeface(typeface, R.id.mw_week_day_date_2)
        putTypeface(typeface, R.id.mw_week_day_date_3)
        putTypeface(typeface, R.id.mw_week_day_date_4)
        putTypeface(typeface, R.id.mw_week_day_date_5)
        putTypeface(typeface, R.id.mw_weekend_text)
        putTypeface(typeface, R.id.mw_week_today_short)
    }

    /**
     * Sets today's character image from the style's list. A missing style or index leaves the
     * image untouched.
     */
    override fun onLayoutView(view: View?, widgetSize: WidgetSize) {
        val iv = view?.findViewById<ImageView>(R.id.mw_week_day_img)
        if (iv != null) {
            val res = workerDayIcons[sizeType]?.getOrNull(weekStartOffset)
            if (res != null) {
                iv.setImageResource(res)
            }
        }

        // Only styles with a selection image continue. That image replaces today's date marker on
        // weekdays, and the -1 check skips weekends.
        val selectRes = workerSelectIcons[sizeType] ?: return
        if (getDayDateImgRes() != -1 && view != null) {
            val selectIv = view.findViewById<ImageView>(getDayDateImgRes())
            selectIv?.setImageResource(selectRes)
        }
    }

    /**
     * Adds nothing of its own; every call goes straight to the base class.
     */
    override fun setTextIfTextView(view: View?, text: String?) {
        super.setTextIfTextView(view, text)
    }

}
