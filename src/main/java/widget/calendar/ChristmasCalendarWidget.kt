/*
 * Builds and refreshes a Christmas-themed calendar widget view that shows today's date in several
 * formats, the battery level, a Christmas countdown and a five-day strip of dates with daily
 * icons. A caller inflates a layout through setLayoutId, which then calls refreshViews to fill
 * every view that layout contains; views missing from the chosen layout are skipped through
 * null-safe lookups. setTextColor and setTextTypeface restyle the same views afterwards, and
 * setTextColor refreshes first so the date numbers it reads back are current. The companion arrays
 * hold the view and drawable IDs that these methods iterate over together.
 */
package widget.calendar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import analytics2.DateAndZipUtils
import app.battery.BatteryUtil
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import config.AppConfig
import app.date.DateFormatUtil
import gradient.GradientSpec
import kotlin.Pair as ValuePair
import kotlin.Triple as ValueTriple
import widget3.WidgetSize
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The widget is a ConstraintLayout whose children come only from the layout passed to setLayoutId;
 * until then it has no children and every lookup below returns null.
 */
class ChristmasCalendarWidget(context: Context) : ConstraintLayout(context, null) {
    /**
     * Read only by getChristmasDateText: SIZE_2X2 picks the short weekday plus month.day text,
     * while any other value, including null, picks the Christmas countdown.
     */
    var widgetSize: WidgetSize? = null

    /**
     * Applies the typeface to the background date and to the three five-item strip groups, but not
     * to the views in textIds.
     */
    fun setTextTypeface(typeface: Typeface?) {
        findViewById<GradientColorTextView>(R.id.mw_bg_date)?.typeface = typeface
        for (textId in weekTextIds) {
            val textView = findViewById<GradientColorTextView>(textId)
            textView?.typeface = typeface
        }
        for (dateId in dateIds) {
            val textView = findViewById<GradientColorTextView>(dateId)
            textView?.typeface = typeface
        }
        for (dateDayId in dateDayIds) {
            val textView = findViewById<GradientColorTextView>(dateDayId)
            textView?.typeface = typeface
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; neither part is zero-padded, so December 5 gives
     * "12.5".
     */
    private fun getMonthDay(): String {
        val c = Calendar.getInstance()
        val month = c[Calendar.MONTH] + 1
        val day = c[Calendar.DATE]
        val result = "$month.$day"
        return result
    }

    /**
     * Uses the current time of day throughout, so both dates being compared share the same clock
     * time and their difference is close to a whole number of days.
     */
    private fun getChristmasDateText(): String {
        return if (widgetSize == WidgetSize.SIZE_2X2) {
            val weekDayShort = DateAndZipUtils.getTodayShortWeekday(context)
            val year = "$weekDayShort ${getMonthDay()}"
            year
        } else {
            val month = Calendar.getInstance()
            val nowTime = month.timeInMillis
            val nowDay = month[Calendar.DAY_OF_MONTH]
            val nowMonth = month[Calendar.MONTH]
            // On December 25 itself the countdown is replaced by the greeting string, so the
            // counter never shows zero.
            val isChristmasDay = nowMonth == Calendar.DECEMBER && nowDay == 25

            var day: String
            if (isChristmasDay) {
                day = context.getString(com.telnerex.magicwidgets.R.string.mw_merry_christmas)
            } else {
                // Only month and day are overwritten, so the year and the time of day stay those
                // of now, giving this year's Christmas at the current clock time.
                month[Calendar.MONTH] = Calendar.DECEMBER
                month[Calendar.DAY_OF_MONTH] = 25
                val christmasTime = month.timeInMillis
                val christmasYear = month[Calendar.YEAR]
                val diff: Long
                // Once this year's Christmas has passed, the target becomes next Christmas; e.g.
                // Dec 26 with a 28-day February next year adds 365 days and yields 364.
                val afterChristmas = if (nowTime > christmasTime) {
                    // The day before March 1 of next year is Feb 29 only in a leap year
                    val calendar = Calendar.getInstance()
                    val nextYear = christmasYear + 1
                    calendar[nextYear, Calendar.MARCH] = 1
                    calendar.add(Calendar.DAY_OF_MONTH, -1)
                    val daysCount = calendar[Calendar.DAY_OF_MONTH]
                    // A 29-day February in the following year means the span from this Christmas
                    // to the next holds 366 days.
                    val maxDays =
                            if (daysCount == 29) 366 else 365
                    diff = christmasTime + maxDays * 86400000L
                    val monthDay = diff - nowTime
                    // Integer division truncates, so a remainder from a daylight-saving shift is
                    // dropped; e.g. Dec 20 at 10:00 against Dec 25 at 10:00 gives 5.
                    val dayNumber = monthDay / 86400000L
                    dayNumber
                } else {
                    diff = christmasTime - nowTime
                    val monthNumber = diff / 86400000L
                    monthNumber
                }
                day =
                        context.getString(
                                com.telnerex.magicwidgets.R.string
                                        .mw_away_from_christmas,
                                "${afterChristmas.toInt()}"
                        )
            }
            day
        }
    }

    /**
     * Day of month without padding, e.g. "5"; also compared as a number against the strip dates in
     * refreshViews.
     */
    private fun getDateDay(): String {
        return Calendar.getInstance()[Calendar.DATE].toString()
    }

    /**
     * Chinese locale uses a fixed pattern on the two-digit month; other locales use the month name
     * from DateAndZipUtils.
     */
    private fun getDateMonth(): String {
        return if (AppConfig.isChineseLanguage()) {
            val format = SimpleDateFormat("MM\u6708")
            val now = Date()
            val today = format.format(now)
            today
        } else {
            DateAndZipUtils.getMonthName(context)
        }
    }

    /**
     * Chinese locale gives "yyyy.MM"; others join the month name and the current year with a
     * space.
     */
    private fun getDateYearMonth(): String {
        val date =
                if (AppConfig.isChineseLanguage()) {
                    val sdf = SimpleDateFormat("yyyy.MM")
                    DateFormatUtil.formatCurrentDate(sdf)
                } else {
                    val month = getDateMonth()
                    "$month ${DateAndZipUtils.getCurrentYear()}"
                }
        return date
    }

    /**
     * Outside the Chinese locale this builds "day month year", the same text getDateText2 builds;
     * only the Chinese patterns differ.
     */
    private fun getDateText1(): String {
        val date =
                if (AppConfig.isChineseLanguage()) {
                    val sdf = SimpleDateFormat("yyyy.MM.dd")
                    DateFormatUtil.formatCurrentDate(sdf)
                } else {
                    val dateDay = getDateDay()
                    val dateMonth = getDateMonth()
                    "$dateDay $dateMonth ${DateAndZipUtils.getCurrentYear()}"
                }
        return date
    }

    private fun getDateText2(): String {
        val date =
                if (AppConfig.isChineseLanguage()) {
                    val sdf = SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5")
                    DateFormatUtil.formatCurrentDate(sdf)
                } else {
                    val dateDay = getDateDay()
                    val dateMonth = getDateMonth()
                    "$dateDay $dateMonth ${DateAndZipUtils.getCurrentYear()}"
                }
        return date
    }

    /**
     * Same Chinese branch as getDateMonth; other locales get the short month name.
     */
    private fun getDateMonthShort(): String {
        val date =
                if (AppConfig.isChineseLanguage()) {
                    val format = SimpleDateFormat("MM\u6708")
                    val now = Date()
                    val today = format.format(now)
                    today
                } else {
                    DateAndZipUtils.getMonthShortName(context)
                }
        return date
    }

    /**
     * The branches are crossed relative to the names: Chinese locale gets the full month name,
     * others the short one.
     */
    private fun getDateMonthText2(): String {
        return if (AppConfig.isChineseLanguage()) {
            DateAndZipUtils.getMonthName(context)
        } else {
            getDateMonthShort()
        }
    }

    /**
     * Returns the five dates of the current page as (year, zero-based month, day) triples plus
     * their weekdays in Calendar's 1..7 numbering, both lists always holding five entries in the
     * same order.
     */
    private fun getFiveWeekDays(): ValuePair<List<ValueTriple<Int, Int, Int>>, List<Int>> {
        val calendar = Calendar.getInstance()
        val nowTime = calendar.timeInMillis

        // Five-day pages are counted from this fixed start date
        calendar.time = SimpleDateFormat("yyyy-MM-dd").parse("2022-11-28")
        val startTime = calendar.timeInMillis
        // Each timestamp is shifted by its own zone offset so the elapsed time is measured in
        // local wall-clock time; 432000000 ms is five days, so e.g. local noon on 2022-12-05 is
        // 7.5 days in and gives page 1.
        val weekCount =
                (nowTime + calendar.timeZone.getOffset(nowTime) -
                        startTime - calendar.timeZone.getOffset(startTime)) / 432000000L
        // Moves the calendar to the first day of the current page, e.g. page 1 starts on
        // 2022-12-03.
        calendar.add(Calendar.DAY_OF_MONTH, (weekCount * 5).toInt())

        val startDay = calendar[Calendar.DAY_OF_MONTH]
        val startMonth = calendar[Calendar.MONTH]
        val startYear = calendar[Calendar.YEAR]
        val startMaxDays =
                DateAndZipUtils.getDaysInMonth(calendar[Calendar.YEAR], calendar[Calendar.MONTH])

        // The five days are built by plain day arithmetic on the start day, so values past the
        // month's length are wrapped by hand below.
        val endDay = startDay + 4
        val weekDate = mutableListOf<ValueTriple<Int, Int, Int>>()
        for (i in startDay..endDay) {
            // At most one month boundary can be crossed in five days, so subtracting the start
            // month's length once is enough; e.g. a start of Dec 30 yields 30, 31, then 1, 2, 3 of
            // January.
            if (i > startMaxDays) {
                val month = (startMonth + 1) % 12
                // A wrapped month of 0 means December rolled into January, so the year advances
                // too.
                if (month == 0) {
                    val normalDate = ValueTriple(startYear + 1, month, i - startMaxDays)
                    weekDate.add(normalDate)
                } else {
                    val normalDate = ValueTriple(startYear, month, i - startMaxDays)
                    weekDate.add(normalDate)
                }
            } else {
                val normalDate = ValueTriple(startYear, startMonth, i)
                weekDate.add(normalDate)
            }
        }

        val startWeekDay = calendar[Calendar.DAY_OF_WEEK]
        val endWeekDay = startWeekDay + 4
        val weekDays = mutableListOf<Int>()
        for (i in startWeekDay..endWeekDay) {
            // Calendar weekdays run 1..7, so the modulo maps overflow back into range; e.g. a
            // Friday start (6) gives 6, 7, 1, 2, 3.
            val result = i % 7
            val normalValue = if (result == 0) 7 else result
            weekDays.add(normalValue)
        }
        return ValuePair(weekDate, weekDays)
    }

    companion object {
        /**
         * Views recolored by setTextColor; it may hold text, gradient image and progress views,
         * each handled by its own branch there.
         */
        @JvmField
        val textIds =
            arrayOf(
                R.id.mw_date_text1,
                R.id.mw_date_text2,
                R.id.mw_week_text,
                R.id.mw_week_text2,
                R.id.mw_week_text3,
                R.id.mw_week_text4,
                R.id.mw_week_text5,
                R.id.mw_power_text,
                R.id.mw_power_progress,
                R.id.mw_power_bg,
                R.id.mw_date_day_text,
                R.id.mw_date_year_month_text,
                R.id.mw_date_month_text,
                R.id.mw_bg_date,
            )

        /**
         * Weekday labels of the five-day strip, index-aligned with dateIds, dateDayIds and
         * iconIds.
         */
        @JvmField
        val weekTextIds =
            arrayOf(
                R.id.mw_day_1,
                R.id.mw_day_2,
                R.id.mw_day_3,
                R.id.mw_day_4,
                R.id.mw_day_5,
            )

        /**
         * Date-number views of the strip; each one also holds the selected state and a tinted
         * background for today.
         */
        @JvmField
        val dateIds =
            arrayOf(
                R.id.mw_date_1,
                R.id.mw_date_2,
                R.id.mw_date_3,
                R.id.mw_date_4,
                R.id.mw_date_5,
            )

        /**
         * Alternative day-number views shown in place of the icon for dates still ahead of today.
         */
        @JvmField
        val dateDayIds =
            arrayOf(
                R.id.mw_date_day_1,
                R.id.mw_date_day_2,
                R.id.mw_date_day_3,
                R.id.mw_date_day_4,
                R.id.mw_date_day_5,
            )

        @JvmField
        val iconIds =
            arrayOf(
                R.id.mw_icon_1,
                R.id.mw_icon_2,
                R.id.mw_icon_3,
                R.id.mw_icon_4,
                R.id.mw_icon_5,
            )

        /**
         * Holds 31 entries and is indexed by day of month minus one, so days 1 through 31 each map
         * to a drawable.
         */
        @JvmField
        val christmasIcons =
            arrayOf(
                R.drawable.mw_icon_christmas_1,
                R.drawable.mw_icon_christmas_2,
                R.drawable.mw_icon_christmas_3,
                R.drawable.mw_icon_christmas_4,
                R.drawable.mw_icon_christmas_5,
                R.drawable.mw_icon_christmas_6,
                R.drawable.mw_icon_christmas_7,
                R.drawable.mw_icon_christmas_8,
                R.drawable.mw_icon_christmas_9,
                R.drawable.mw_icon_christmas_10,
                R.drawable.mw_icon_christmas_11,
                R.drawable.mw_icon_christmas_12,
                R.drawable.mw_icon_christmas_13,
                R.drawable.mw_icon_christmas_14,
                R.drawable.mw_icon_christmas_15,
                R.drawable.mw_icon_christmas_16,
                R.drawable.mw_icon_christmas_17,
                R.drawable.mw_icon_christmas_18,
                R.drawable.mw_icon_christmas_19,
                R.drawable.mw_icon_christmas_20,
                R.drawable.mw_icon_christmas_21,
                R.drawable.mw_icon_christmas_22,
                R.drawable.mw_icon_christmas_23,
                R.drawable.mw_icon_christmas_24,
                R.drawable.mw_icon_christmas_25,
                R.drawable.mw_icon_christmas_15,
                R.drawable.mw_icon_christmas_12,
                R.drawable.mw_icon_christmas_11,
                R.drawable.mw_icon_christmas_10,
                R.drawable.mw_icon_christmas_13,
                R.drawable.mw_icon_christmas_17,
            )
    }

    /**
     * Fills the common date and battery views for any layout, and the countdown and five-day strip
     * only when the layout contains the background date view.
     */
    fun refreshViews() {
        findViewById<TextView>(R.id.mw_date_text1)?.text = getDateText1()
        findViewById<TextView>(R.id.mw_date_text2)?.text = getDateText2()
        findViewById<TextView>(R.id.mw_date_year_month_text)?.text = getDateYearMonth()
        findViewById<TextView>(R.id.mw_date_day_text)?.text = getDateDay()
        findViewById<TextView>(R.id.mw_date_month_text)?.text = getDateMonthText2()
        // All five weekday text views get today's short weekday, not the strip's weekdays.
        findViewById<TextView>(R.id.mw_week_text)?.text =
                DateAndZipUtils.getTodayShortWeekday(context)
        findViewById<TextView>(R.id.mw_week_text2)?.text =
                DateAndZipUtils.getTodayShortWeekday(context)
        findViewById<TextView>(R.id.mw_week_text3)?.text =
                DateAndZipUtils.getTodayShortWeekday(context)
        findViewById<TextView>(R.id.mw_week_text4)?.text =
                DateAndZipUtils.getTodayShortWeekday(context)
        findViewById<TextView>(R.id.mw_week_text5)?.text =
                DateAndZipUtils.getTodayShortWeekday(context)
        findViewById<TextView>(R.id.mw_power_text)?.text =
                BatteryUtil.batteryPercentText(context)
        findViewById<ProgressBar>(R.id.mw_power_progress)
                ?.setProgress(BatteryUtil.batteryPercent(context))
        val bgDateView = findViewById<TextView>(R.id.mw_bg_date)
        if (bgDateView != null) {
            bgDateView.text = getChristmasDateText()

            // Today's day, month and year are read from separate Calendar instances, each one
            // created at call time.
            val fiveDate = getFiveWeekDays()
            val nowDay = Calendar.getInstance()[Calendar.DATE]
            val nowMonth = Calendar.getInstance()[Calendar.MONTH]
            val nowYear = Calendar.getInstance()[Calendar.YEAR]
            var index = 0
            weekTextIds.forEach { id ->
                val view = findViewById<TextView>(id)
                // Labels use the second list, so each weekday matches the date at the same
                // position.
                view?.text = DateAndZipUtils.getShortWeekdayName(fiveDate.second[index], context)
                index++
            }
            dateIds.forEachIndexed { i, id ->
                val view = findViewById<TextView>(id)
                if (view != null) {
                    view.text = "${fiveDate.first[i].third}"

                    val index2 = i
                    val day = fiveDate.first[index2].third
                    // Only the day of month is compared, so this marks the strip entry whose day
                    // number equals today's.
                    if (day == nowDay) {
                        view.setTextColor(Color.WHITE)
                        view.isSelected = true
                    } else {
                        view.isSelected = false
                    }

                    val dateYear = fiveDate.first[index2].first
                    val dateMonth = fiveDate.first[index2].second
                    val dateDayOfMonth = fiveDate.first[index2].third
                    // Days up to today show their icon, later days show the day number
                    if (dateYear < nowYear || (dateYear == nowYear && dateMonth < nowMonth) || (dateMonth == nowMonth && dateDayOfMonth <= nowDay)) {
                        view.visibility = View.VISIBLE
                        val iconView = findViewById<ImageView>(iconIds[index2])
                        iconView?.visibility = View.VISIBLE
                        // The icon follows the strip date's own day of month, so the same day
                        // number always shows the same drawable.
                        iconView?.setImageResource(christmasIcons[fiveDate.first[index2].third - 1])
                        findViewById<GradientColorTextView>(dateDayIds[index2])?.visibility = View.GONE
                    } else {
                        // Dates after today hide both the date view and the icon and show the
                        // day-number view instead.
                        view.visibility = View.GONE
                        val iconView = findViewById<ImageView>(iconIds[index2])
                        iconView?.visibility = View.GONE
                        findViewById<GradientColorTextView>(dateDayIds[index2])?.visibility = View.VISIBLE
                    }
                }
            }
            // The shared counter is reset so the day-number views start again from the first strip
            // date.
            index = 0
            dateDayIds.forEach { id ->
                val view = findViewById<TextView>(id)
                view?.text = "${fiveDate.first[index].third}"
                index++
            }

            // The header icon is shown only when DateAndZipUtils.isChristmas returns true.
            findViewById<ImageView?>(R.id.mw_icon_head)?.visibility =
                    if (!DateAndZipUtils.isChristmas()) View.GONE else View.VISIBLE
            // The main icon follows today's day of month, using the same day-minus-one mapping as
            // the strip.
            findViewById<ImageView?>(R.id.mw_icon)
                    ?.setImageResource(christmasIcons[nowDay - 1])
        }
    }

    /**
     * Any earlier children are removed before inflating, so switching layouts never leaves two
     * layouts stacked inside the widget.
     */
    fun setLayoutId(layoutId: Int) {
        if (childCount > 0) {
            removeAllViews()
        }
        LayoutInflater.from(context).inflate(layoutId, this)
        refreshViews()
    }

    /**
     * Refreshes first because the date loop below parses the current date numbers back from the
     * views.
     */
    fun setTextColor(gradientSpec: GradientSpec?) {
        refreshViews()
        // A null spec falls back to white for the textIds views, while the strip loops below pass
        // the original, possibly null, spec on.
        val spec = gradientSpec ?: GradientSpec.WHITE
        for (textId in textIds) {
            // when takes the first branch that matches, so the gradient-capable view types are
            // tested before the plain TextView and ProgressBar branches.
            when (val view = findViewById<View>(textId)) {
                is GradientColorTextView -> view.setTextColor(spec)
                is GradientColorImageView -> view.setGradientColor(spec)
                is TextView -> view.setTextColor(spec?.primaryColor ?: Color.WHITE)
                is ProgressBar -> view.progressTintList =
                        ColorStateList.valueOf(spec?.primaryColor ?: Color.WHITE)
            }
        }

        for (weekTextId in weekTextIds) {
            val textView = findViewById<GradientColorTextView>(weekTextId)
            textView?.setTextColor(gradientSpec)
        }

        for (dateId in dateIds) {
            val textView = findViewById<GradientColorTextView>(dateId)
            if (textView != null) {
                // As in refreshViews, today is found by matching the day number alone, and that
                // view is given white text and the selected state.
                val dateNum = textView.text.toString().toInt()
                val now = Calendar.getInstance()[Calendar.DATE]
                if (dateNum == now) {
                    textView.setTextColor(Color.WHITE)
                    textView.isSelected = true
                    // With a spec, today's background takes its primary color; without one it
                    // keeps its current tint.
                    if (gradientSpec != null) {
                        textView.background.setTint(gradientSpec.primaryColor)
                    }
                } else {
                    textView.setTextColor(gradientSpec)
                    textView.isSelected = false
                    // Non-today dates reset their background tint to white, undoing a tint left
                    // from an earlier selection.
                    textView.background.setTint(Color.WHITE)
                }
            }
        }

        // The day-number views take the spec unchanged, like the weekday labels.
        for (dateDayId in dateDayIds) {
            val textView = findViewById<GradientColorTextView>(dateDayId)
            textView?.setTextColor(gradientSpec)
        }
    }
}
