/*
 * Renders a meal-time widget that shows where the current time of day falls in a cycle built
 * around a lunch time and a dinner time. The companion's resolveState turns the two time strings
 * into millisecond ranges on one epoch day, publishes them to the shared GobblerCache and matches
 * the current hour and minute against them. onLayoutView reads the two times from preferences on
 * first use, calls resolveState, and fills the state texts, image and eat time, plus a vertical
 * bias for the first state text chosen by state, size and language. isContentUpToDate reruns
 * resolveState and compares the result and the time strings with values kept in the widget Bundle
 * to decide whether a refresh is needed. setTextColorAll stores a GradientSpec that
 * applyTextColors and onLayoutView later use to tint the icon.
 */
package app.gobbler

import analytics2.DateAndZipUtils
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.widget2.BubbleReleaseWidget
import com.telnerex.magicwidgets.R
import config.AppConfig
import gradient.GradientSpec
import logging.Logger
import settings.WorkPreferences
import widget3.WidgetSize
import java.util.Calendar

class MealTimeWidget : WorkWidgetBase() {

    /**
     * Public and nullable; onLayoutView fills both from preferences only while they are null, so
     * once set they are not reread there.
     */
    var lunchTime: String? = null
    var dinnerTime: String? = null

    /**
     * Last scheme passed to setTextColorAll; while it is null, the icon tint is left as the layout
     * has it.
     */
    private var colorScheme: GradientSpec? = null
    private var widgetView: View? = null

    companion object{
        /**
         * Builds the day (lunch) and night (dinner) state ranges, stores them in [GobblerCache]
         * and returns the state for the current time of day together with whether it falls
         * into a dinner range.
         */
        @JvmStatic
        fun resolveState(lunchTimeStr:String, dinnerTimeStr:String):Pair<FeedingState,Boolean>{
            val lunchHour = GobblerCache.getHour(lunchTimeStr)
            val lunchMinute = GobblerCache.getMinute(lunchTimeStr)
            val dinnerHour = GobblerCache.getHour(dinnerTimeStr)
            val dinnerMinute = GobblerCache.getMinute(dinnerTimeStr)

            // All ranges are placed on the local epoch day (timeInMillis 0, then hour and minute
            // set), so only the time of day decides the matching further down.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = 0
            calendar.set(Calendar.HOUR_OF_DAY, 8)
            calendar.set(Calendar.MINUTE, 0)
            val wakeUpTime = calendar.timeInMillis

            // Reuses the same calendar; only hour and minute are overwritten, so lunch stays on
            // the same epoch day as wake-up.
            calendar.set(Calendar.HOUR_OF_DAY, lunchHour)
            calendar.set(Calendar.MINUTE, lunchMinute)
            val eatTime = calendar.timeInMillis

            val dinnerTime = run {
                val dinnerCalendar = Calendar.getInstance()
                dinnerCalendar.timeInMillis = 0

                dinnerCalendar.set(Calendar.HOUR_OF_DAY, dinnerHour)
                dinnerCalendar.set(Calendar.MINUTE, dinnerMinute)
                dinnerCalendar.time = DateAndZipUtils.clearSecondsAndMillis(dinnerCalendar.time)
                dinnerCalendar.timeInMillis
            }

            // For lunch 12:00 this gives Strive 08:00 to 10:59:59.999, Hungry 11:00 to
            // 11:54:59.999, Eating 11:55 to 12:59:59.999 and Satisfied 13:00 to 13:59:59.999; each
            // end is 1 ms before the next start, so the ranges never share a point.
            val dayMap: LinkedHashMap<FeedingState, Pair<Long, Long>> = LinkedHashMap()
            run {
                val eatingStart = eatTime - 300000L
                val hungryStart = eatTime - 3600000L
                val satisfiedStart = eatTime + 3600000L
                val satisfiedEnd = eatTime + 7200000L
                val states = listOf(
                    FeedingState.Strive,
                    FeedingState.Hungry,
                    FeedingState.Eating,
                    FeedingState.Satisfied,
                )
                val ranges = listOf(
                    Pair(wakeUpTime, hungryStart - 1),
                    Pair(hungryStart, eatingStart - 1),
                    Pair(eatingStart, satisfiedStart - 1),
                    Pair(satisfiedStart, satisfiedEnd - 1),
                )
                // States and ranges are paired by index, so both lists must keep the same length
                // and order; the LinkedHashMap keeps that order for the loops below.
                states.forEachIndexed { index, feedingState ->
                    dayMap[feedingState] = ranges[index]
                }
            }

            // For dinner 18:00: Hungry 17:00 to 17:54:59.999, Eating 17:55 to 18:59:59.999,
            // Satisfied 19:00 to 19:59:59.999. There is no Strive here; the afternoon one is added
            // later.
            val nightMap: LinkedHashMap<FeedingState, Pair<Long, Long>> = LinkedHashMap()
            run {
                val eatingStart = dinnerTime - 300000L
                val satisfiedStart = dinnerTime + 3600000L
                val states = listOf(
                    FeedingState.Hungry,
                    FeedingState.Eating,
                    FeedingState.Satisfied,
                )
                val ranges = listOf(
                    Pair(dinnerTime - 3600000L, eatingStart - 1),
                    Pair(eatingStart, satisfiedStart - 1),
                    Pair(satisfiedStart, (dinnerTime + 7200000L) - 1),
                )
                states.forEachIndexed { index, feedingState ->
                    nightMap[feedingState] = ranges[index]
                }
            }

            // GobblerCache is shared; each call clears and refills stateMap, textMap and imageMap,
            // so readers see the ranges of the latest call.
            val cache = GobblerCache
            cache.stateMap.value.clear()
            val stateMap = cache.stateMap.value
            // nightMap always holds Hungry, so the non-null assertions on nightHungry hold.
            val nightHungry = nightMap[FeedingState.Hungry]

            var state = FeedingState.None
            // Day state whose range contains the start of the dinner hunger phase
            var overlapState = state
            // Day ranges do not overlap, so at most one day state can contain the dinner hunger
            // start; with none, overlapState stays None.
            for ((key, value) in dayMap) {
                if (value.first <= nightHungry!!.first && value.second >= nightHungry.first) {
                    overlapState = key
                }
            }

            var dayStates = dayMap.toMutableMap()
            val nightStates = nightMap.toMutableMap()
            // Example: lunch 12:00, dinner 13:30. Dinner hunger starts at 12:30, inside lunch
            // Eating, so dinner Hungry becomes 11:55 to 13:24:59.999.
            if (state != overlapState) {
                // Lunch and dinner overlap: cut the day states and stretch the dinner hunger phase
                val overlapRange = dayMap[overlapState]
                // Keeps only day states whose enum ordinal is below that of the overlapped state,
                // so this depends on the declaration order of FeedingState.
                dayStates = dayMap.filter {
                    it.key.ordinal < overlapState.ordinal
                }.toMutableMap()
                nightStates[FeedingState.Hungry] = Pair(overlapRange!!.first, nightHungry!!.second)
            } else {
                // Afternoon Strive fills the gap between lunch and dinner, 1 min in from each
                // side. For 12:00 and 18:00 it runs from 14:00:59.999 to 16:59:00. It is left out
                // when the gap is too short to hold it.
                val striveRange = Pair(
                    dayStates[FeedingState.Satisfied]!!.second + 60000L,
                    nightStates[FeedingState.Hungry]!!.first - 60000L
                )
                if (striveRange.first <= striveRange.second) {
                    nightStates[FeedingState.Strive] = striveRange
                }
            }
            // Rest runs from the end of dinner Satisfied to 1 min before 08:00. For dinner 18:00
            // that is 19:59:59.999 to 07:59:00, so its end is earlier than its start and it is
            // handled as a wrapping range below. The Strive start is read from dayMap, which
            // always holds it.
            nightStates[FeedingState.Rest] = Pair(
                nightStates[FeedingState.Satisfied]!!.second,
                dayMap[FeedingState.Strive]!!.first - 60000L
            )

            // textMap holds the day (lunch) ranges and imageMap the night ones; matching below
            // checks textMap first, then imageMap, so a night match replaces a day match.
            cache.textMap.value.clear()
            cache.textMap.value.putAll(dayStates)
            cache.imageMap.value.clear()
            cache.imageMap.value.putAll(nightStates)

            // Gathers every range per state into one list. For 12:00 and 18:00, Hungry gets 11:00
            // to 11:54:59.999 and 17:00 to 17:54:59.999.
            val map: LinkedHashMap<FeedingState, MutableList<Pair<Long, Long>>> = LinkedHashMap()
            for ((key, value) in cache.textMap.value){
                val list = map[key]
                if(list != null){
                    list.add(value)
                } else {
                    map[key] = mutableListOf<Pair<Long, Long>>().apply {
                        add(value)
                    }
                }
            }
            for ((key, value) in cache.imageMap.value){
                val list = map[key]
                if(list != null){
                    list.add(value)
                } else {
                    map[key] = mutableListOf<Pair<Long, Long>>().apply {
                        add(value)
                    }
                }
            }
            // stateMap was cleared at the start of the cache update, so after this it holds only
            // this call's lists.
            stateMap.putAll(map)

            // Current time of day, mapped onto the same epoch day as the ranges
            val cal2 = Calendar.getInstance()
            cal2.timeInMillis = System.currentTimeMillis()
            val hour = cal2.get(Calendar.HOUR_OF_DAY)
            val minute = cal2.get(Calendar.MINUTE)

            // Seconds are dropped here: at 12:30:45 the value is 12:30 on the epoch day, so
            // matching works to the minute.
            cal2.timeInMillis = 0
            cal2.set(Calendar.HOUR_OF_DAY, hour)
            cal2.set(Calendar.MINUTE, minute)
            val cl1 = cal2.timeInMillis
            Logger.e("GobblerDate", "final time is ::::: $cl1")

            // Day ranges never wrap, so a plain inclusive range check is enough.
            for((key, value) in cache.textMap.value){
                if(cl1 in value.first..value.second) {
                    state = key
                }
            }

            // Set only by a non-wrapping night range; a match in the wrapping Rest range or in a
            // day range leaves it false.
            var hasNewPrev = false
            for((key, value) in cache.imageMap.value){
                // A range that wraps past midnight
                if(value.second < value.first){
                    if(value.first > cl1 && cl1 > value.second){
                        continue
                    }
                    state = key
                    continue
                }
                // With 12:00 and 18:00, 15:00 falls in the afternoon Strive 14:00:59.999 to
                // 16:59:00, giving Strive with true.
                if(cl1 in value.first..value.second) {
                    state = key
                    hasNewPrev = true
                }
            }

            Logger.e("GobblerDate", "find state is :: $state")
            return Pair(state, hasNewPrev)
        }
    }


    /**
     * The icon is tinted only if setTextColorAll has stored a scheme before this call; null views
     * are skipped.
     */
    override fun applyTextColors(vararg views: View?) {
        super.applyTextColors(*views)

        for (v in views) {
            if (v != null) {
                colorScheme?.let {
                    v.findViewById<ImageView>(R.id.mw_icon)?.imageTintList =
                        ColorStateList.valueOf(it.primaryColor)
                }
            }
        }

    }

    /**
     * Returns false after recording the new state, or the new time strings, in widgetData, so the
     * next call with the same values passes. Bundle.getInt gives 0 for a missing key, so a first
     * check whose state has ordinal 0 counts as unchanged. A state change returns before the time
     * strings are stored, so a time change is also reported on a later call. If nothing changed,
     * or context or prefs are null, the result is true except for a BubbleReleaseWidget, which
     * always gets false.
     */
    override fun isContentUpToDate(context: Context?, size: WidgetSize?, widgetData: Bundle): Boolean {
        return (if (context != null) {
            val prefs = WorkPreferences.getInstance(context)
            if (prefs != null) {
                val state = resolveState(prefs.lunchTime, prefs.getDinnerTime()).first
                if (widgetData.getInt("gobbler_state") != state.ordinal) {
                    widgetData.putInt("gobbler_state", state.ordinal)
                    return false
                }
                val lunchTime = widgetData.getString("lunch_time")
                val dinnerTime = widgetData.getString("dinner_time")
                val prefLunchTime = prefs.lunchTime
                val prefDinnerTime = prefs.getDinnerTime()
                if (!TextUtils.equals(lunchTime, prefLunchTime) || !TextUtils.equals(dinnerTime, prefDinnerTime)) {
                    widgetData.putString("lunch_time", prefLunchTime)
                    widgetData.putString("dinner_time", prefDinnerTime)
                    return false
                }
                (this as Any) is BubbleReleaseWidget
            } else {
                (this as Any) is BubbleReleaseWidget
            }
        } else {
            (this as Any) is BubbleReleaseWidget
        }).not()
    }

    /**
     * The scheme is kept so the icon tint can be reapplied in applyTextColors and onLayoutView;
     * the three state and time texts get it at once.
     */
    override fun setTextColorAll(c: GradientSpec?) {
        colorScheme = c

        putTextColor(R.id.mw_state_1, colorScheme)
        putTextColor(R.id.mw_state_2, colorScheme)
        putTextColor(R.id.mw_eat_time, colorScheme)
    }

    /**
     * Applies the same typeface to the three texts that setTextColorAll colours.
     */
    override fun setDateWeekTypeface(typeface: Typeface?) {
        putTypeface(typeface, R.id.mw_state_1)
        putTypeface(typeface, R.id.mw_state_2)
        putTypeface(typeface, R.id.mw_eat_time)
    }

    /**
     * Fills the whole view from one resolveState call; if v is null, only widgetView is updated.
     */
    override fun onLayoutView(v: View?, size: WidgetSize?) {
        widgetView = v
        if (v != null) {
            // Preferences are read only while the fields are null; without preferences the
            // defaults 12:00 and 18:00 are used.
            if (this.lunchTime == null) {
                val prefs = WorkPreferences.getInstance(v.context)
                this.lunchTime = prefs?.lunchTime ?: "12:00"
            }
            if (this.dinnerTime == null) {
                val prefs = WorkPreferences.getInstance(v.context)
                this.dinnerTime = prefs?.getDinnerTime() ?: "18:00"
            }
            // isPm is true only when the time fell in a non-wrapping dinner range. It picks the
            // dinner or lunch time label and which time mw_eat_time shows.
            val (state, isPm) = resolveState(lunchTimeStr = this.lunchTime!!, dinnerTimeStr = this.dinnerTime!!)
            val timeRes: Int = if (isPm)
                R.string.mw_widget_dinner_time
            else
                R.string.mw_widget_lunch_time
            // GobblerData is destructured in component order. Eating and Satisfied use one string
            // for both texts, and every state other than the four listed passes isPm = false, so
            // its eat time would show lunch.
            val (shownState, stateText1, stateText2, stateImg, showDinnerTime) = when (state) {
                FeedingState.Strive -> GobblerData(state, timeRes, R.string.mw_widget_cyberloafing, R.drawable.mw_gobbler_strive, isPm = isPm)
                FeedingState.Hungry -> GobblerData(state, timeRes, R.string.mw_widget_very_hungry, R.drawable.mw_gobbler_hungry, isPm = isPm)
                FeedingState.Eating -> GobblerData(state, R.string.mw_widget_start_eating, R.string.mw_widget_start_eating, R.drawable.mw_gobbler_eating, isPm = isPm)
                FeedingState.Satisfied -> GobblerData(state, R.string.mw_widget_eat_and_drink, R.string.mw_widget_eat_and_drink, R.drawable.mw_gobbler_satisfied, isPm = isPm)
                else -> GobblerData(state, R.string.mw_widget_rest, R.string.mw_widget_have_a_good_rest, R.drawable.mw_gobbler_rest, isPm = false)
            }


            // With a null size, no bias is set and the layout keeps its own bias for mw_state_1.
            if (size != null) {
                val widgetLayout: ConstraintLayout = v.findViewById<ConstraintLayout>(R.id.mw_widget_layout)
                // clone copies the current constraints, so only the vertical bias of mw_state_1
                // changes when they are applied back.
                ConstraintSet().run {
                    clone(widgetLayout)

                    // Vertical position of the state text, tuned per state, widget size and language
                    val bias = when (shownState) {
                        // Sizes other than SIZE_2X2 and SIZE_4X4 get 0.8, and languages not listed get
                        // each block's else value.
                        FeedingState.Strive, FeedingState.Hungry -> {
                            when (size) {
                                WidgetSize.SIZE_2X2 -> {
                                    when (AppConfig.language) {
                                        "Polski",
                                        "Rom\u00e2n\u0103",
                                        "\u65e5\u672c\u8a9e",
                                        "Italiano" -> 0.5f

                                        "Portugu\u00eas",
                                        "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22" -> 0.55f

                                        "Az\u0259rbaycan",
                                        "\ud55c\uad6d\uc5b4",
                                        "English",
                                        "Nederlands",
                                        "\u7b80\u4f53\u4e2d\u6587",
                                        "\u7e41\u9ad4\u4e2d\u6587",
                                        "\u0440\u0443\u0301\u0441\u0441\u043a\u0438\u0439" -> 0.3f

                                        "Ti\u1ebfng Vi\u1ec7t",
                                        "\u010de\u0161tina",
                                        "\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430" -> 0.45f

                                        else -> 0.58f
                                    }
                                }

                                WidgetSize.SIZE_4X4 -> {
                                    when (AppConfig.language) {
                                        "Polski",
                                        "Rom\u00e2n\u0103",
                                        "\u65e5\u672c\u8a9e",
                                        "Italiano" -> 0.35f

                                        "Portugu\u00eas",
                                        "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22" -> 0.4f

                                        "Az\u0259rbaycan",
                                        "\ud55c\uad6d\uc5b4",
                                        "English",
                                        "Nederlands",
                                        "\u7b80\u4f53\u4e2d\u6587",
                                        "\u7e41\u9ad4\u4e2d\u6587",
                                        "\u0440\u0443\u0301\u0441\u0441\u043a\u0438\u0439" -> 0.23f

                                        "Ti\u1ebfng Vi\u1ec7t",
                                        "\u010de\u0161tina",
                                        "\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430" -> 0.3f

                                        else -> 0.45f
                                    }
                                }

                                else -> 0.8f
                            }
                        }

                        // Eating has its own language groups; English, for example, sits at 0.3 in
                        // SIZE_2X2 and 0.25 in SIZE_4X4, and a smaller bias places the text
                        // higher.
                        FeedingState.Eating -> {
                            when (size) {
                                WidgetSize.SIZE_2X2 -> {
                                    when (AppConfig.language) {
                                        "\u09ac\u09be\u0982\u09b2\u09be",
                                        "Rom\u00e2n\u0103",
                                        "Portugu\u00eas",
                                        "Filipino",
                                        "Nederlands",
                                        "Italiano" -> 0.55f

                                        "T\u00fcrk\u00e7e",
                                        "English",
                                        "\u7b80\u4f53\u4e2d\u6587",
                                        "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22",
                                        "\u7e41\u9ad4\u4e2d\u6587",
                                        "\u010de\u0161tina" -> 0.3f

                                        "Fran\u00e7ais" -> 0.75f

                                        else -> 0.45f
                                    }
                                }

                                WidgetSize.SIZE_4X4 -> {
                                    when (AppConfig.language) {
                                        "\u09ac\u09be\u0982\u09b2\u09be",
                                        "Rom\u00e2n\u0103",
                                        "Portugu\u00eas",
                                        "Filipino",
                                        "Nederlands",
                                        "Italiano" -> 0.45f

                                        "T\u00fcrk\u00e7e",
                                        "English",
                                        "\u7b80\u4f53\u4e2d\u6587",
                                        "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22",
                                        "\u7e41\u9ad4\u4e2d\u6587",
                                        "\u010de\u0161tina" -> 0.25f

                                        "Fran\u00e7ais" -> 0.5f

                                        else -> 0.35f
                                    }
                                }

                                else -> 0.8f
                            }
                        }

                        // Satisfied mostly sits lower than the other states; English gets 0.7 in
                        // SIZE_2X2 and falls to the else value 0.75 in SIZE_4X4, since that list
                        // does not name it.
                        FeedingState.Satisfied -> {
                            when (size) {
                                WidgetSize.SIZE_2X2 -> {
                                    when (AppConfig.language) {
                                        "\u09ac\u09be\u0982\u09b2\u09be",
                                        "Polski",
                                        "Rom\u00e2n\u0103",
                                        "\ud55c\uad6d\uc5b4",
                                        "English",
                                        "Nederlands",
                                        "Italiano",
                                        "\u0440\u0443\u0301\u0441\u0441\u043a\u0438\u0439" -> 0.7f

                                        "Bahasa Melayu",
                                        "Bahasa Indonesia",
                                        "\u7b80\u4f53\u4e2d\u6587",
                                        "\u7e41\u9ad4\u4e2d\u6587" -> 0.3f

                                        "T\u00fcrk\u00e7e" -> 0.25f

                                        "Portugu\u00eas",
                                        "\u65e5\u672c\u8a9e",
                                        "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22" -> 0.45f

                                        "Ti\u1ebfng Vi\u1ec7t",
                                        "\u010de\u0161tina" -> 0.65f

                                        else -> 0.6f
                                    }
                                }

                                WidgetSize.SIZE_4X4 -> {
                                    when (AppConfig.language) {
                                        "Bahasa Melayu",
                                        "Bahasa Indonesia",
                                        "\u7b80\u4f53\u4e2d\u6587",
                                        "\u7e41\u9ad4\u4e2d\u6587" -> 0.23f

                                        "Rom\u00e2n\u0103" -> 0.6f
                                        "T\u00fcrk\u00e7e" -> 0.2f

                                        "Fran\u00e7ais",
                                        "Italiano" -> 0.5f

                                        "Portugu\u00eas" -> 0.41f

                                        "Az\u0259rbaycan",
                                        "Ti\u1ebfng Vi\u1ec7t" -> 0.45f

                                        "\u65e5\u672c\u8a9e",
                                        "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22" -> 0.35f

                                        "\ud55c\uad6d\uc5b4",
                                        "Nederlands",
                                        "\u010de\u0161tina" -> 0.65f

                                        else -> 0.75f
                                    }
                                }

                                else -> 0.8f
                            }
                        }

                        else -> {
                            // Rest, None and any other state land here, with the lowest values of
                            // all groups; English gets 0.17 in SIZE_2X2 and 0.15 in SIZE_4X4, so
                            // the text sits near the top.
                            when (size) {
                                WidgetSize.SIZE_2X2 -> {
                                    when (AppConfig.language) {
                                        "Polski",
                                        "Portugu\u00eas",
                                        "Deutsch",
                                        "Espa\u00f1ol",
                                        "Ti\u1ebfng Vi\u1ec7t",
                                        "\u010de\u0161tina",
                                        "\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430" -> 0.35f

                                        "Filipino",
                                        "Bahasa Indonesia",
                                        "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22",
                                        "Italiano",
                                        "\u0440\u0443\u0301\u0441\u0441\u043a\u0438\u0439" -> 0.3f

                                        "\u65e5\u672c\u8a9e",
                                        "\ud55c\uad6d\uc5b4",
                                        "English" -> 0.17f

                                        else -> 0.25f
                                    }
                                }

                                WidgetSize.SIZE_4X4 -> {
                                    when (AppConfig.language) {
                                        "Polski",
                                        "Portugu\u00eas",
                                        "Deutsch",
                                        "Espa\u00f1ol",
                                        "Ti\u1ebfng Vi\u1ec7t",
                                        "\u010de\u0161tina",
                                        "\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430" -> 0.2f

                                        "Filipino",
                                        "Bahasa Indonesia",
                                        "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22",
                                        "Italiano",
                                        "\u0440\u0443\u0301\u0441\u0441\u043a\u0438\u0439" -> 0.25f

                                        "\u65e5\u672c\u8a9e",
                                        "\ud55c\uad6d\uc5b4",
                                        "English" -> 0.15f

                                        else -> 0.16f
                                    }
                                }

                                else -> 0.8f
                            }
                        }
                    }


                    // Only mw_state_1 is moved; applyTo writes the changed set back onto the same
                    // layout.
                    setVerticalBias(R.id.mw_state_1, bias)
                    applyTo(widgetLayout)
                }
            }

            // Same tint as applyTextColors, so a layout pass after setTextColorAll also tints the
            // icon.
            colorScheme?.let {
                v.findViewById<ImageView>(R.id.mw_icon)?.imageTintList = ColorStateList.valueOf(it.primaryColor)
            }

            v.findViewById<TextView>(R.id.mw_state_1)?.run {
                setText(stateText1)
            }


            v.findViewById<TextView>(R.id.mw_state_2)?.run {
                setText(stateText2)
            }

            v.findViewById<ImageView>(R.id.mw_state_img)?.run {
                setImageResource(stateImg)
            }

            // The eat time is shown only while waiting for a meal (Strive or Hungry); for every
            // other state it is GONE.
            v.findViewById<TextView>(R.id.mw_eat_time)?.run {
                visibility = if (shownState == FeedingState.Strive || shownState == FeedingState.Hungry) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Shows the dinner time only when the state came from a non-wrapping dinner range;
                // otherwise it shows the lunch time.
                text = if (showDinnerTime) {
                    this@MealTimeWidget.dinnerTime
                } else {
                    this@MealTimeWidget.lunchTime
                }
            }
        }
    }

}
