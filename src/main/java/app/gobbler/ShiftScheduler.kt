/*
 * Maps a timestamp to a WorkState from daily clock-time ranges. configure fills the shared states
 * map, and stateAt reduces a timestamp to a clock time on the epoch day and scans that map. Before
 * configure runs, the map is empty, so weekdays yield None.
 */
package app.gobbler

import java.util.Calendar
import kotlin.math.max
import logging.Logger

object ShiftScheduler : TimeParser(){
    /**
     * Insertion order matters because stateAt lets the last matching range win.
     */
    private val statesLazy = lazy { LinkedHashMap<WorkState, Pair<Long, Long>>() }

    val states: MutableMap<WorkState, Pair<Long, Long>> get() = statesLazy.value

    fun stateAt(millis:Long):WorkState{
        val cal = Calendar.getInstance()
        cal.timeInMillis = millis

        val weekday = cal.get(Calendar.DAY_OF_WEEK)
        if (weekday == Calendar.SUNDAY || weekday == Calendar.SATURDAY)return WorkState.WeekEnd
        val tempCal = Calendar.getInstance()
        tempCal.timeInMillis = millis

        val h = tempCal.get(Calendar.HOUR_OF_DAY)
        val m = tempCal.get(Calendar.MINUTE)

        // Resetting to 0 drops the date, seconds and milliseconds, matching the minute-precision
        // bounds from configure.
        tempCal.timeInMillis = 0
        tempCal.set(Calendar.HOUR_OF_DAY, h)
        tempCal.set(Calendar.MINUTE, m)

        val current = tempCal.timeInMillis

        var state:WorkState = WorkState.None
        for((ws, range) in states){
            // A start after its end marks a range crossing midnight; both bounds stay inclusive.
            if (range.second < range.first){
                // range wraps past midnight
                if (range.first > current && current > range.second)continue
            }else{
                if (current !in range.first..range.second)continue
            }
            state = ws
        }
        Logger.e("GetOffDate", "current state is $state")
        return state
    }

    fun configure(endHour: Int, endMinute: Int){
        val cal = Calendar.getInstance()
        cal.timeInMillis = 0
        cal.set(Calendar.HOUR_OF_DAY, 8)
        cal.set(Calendar.MINUTE, 0)
        val strive = cal.timeInMillis
        cal.set(Calendar.HOUR_OF_DAY, endHour)
        cal.set(Calendar.MINUTE, endMinute)
        val endTime = cal.timeInMillis
        cal.set(Calendar.HOUR_OF_DAY, 22)
        cal.set(Calendar.MINUTE, 0)
        val sleep = cal.timeInMillis

        states.clear()
        // Each range ends one minute before the next starts; end 18:00 gives Strive 8:00–15:59,
        // Waiting 16:00–17:59, GetOff 18:00–21:59, Rest 22:00–7:59.
        states[WorkState.Strive] = Pair(strive, endTime - 3600000 * 2 - 60000)
        states[WorkState.Waiting] = Pair(endTime - 3600000 * 2, endTime - 60000)
        if (endTime < sleep) states[WorkState.GetOff] = Pair(endTime, sleep - 60000)
        states[WorkState.Rest] = Pair(max(endTime, sleep), strive - 60000)
    }
}
