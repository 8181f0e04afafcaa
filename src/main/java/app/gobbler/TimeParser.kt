/*
 * Reads the hour or the minute from an "HH:mm" time string by parsing it into a Calendar.
 */
package app.gobbler

import java.text.SimpleDateFormat
import java.util.Calendar

open class TimeParser {

    val timeFormat by lazy {
        SimpleDateFormat("HH:mm")
    }

    fun getHour(time: String): Int {
        val calendar = Calendar.getInstance()
        // "08:30" gives hour 8 and minute 30; text that does not parse makes parse throw
        // ParseException.
        calendar.time = timeFormat.parse(time)
        return calendar.get(Calendar.HOUR_OF_DAY)
    }

    fun getMinute(time: String): Int {
        val calendar = Calendar.getInstance()
        calendar.time = timeFormat.parse(time)
        return calendar.get(Calendar.MINUTE)
    }

}
