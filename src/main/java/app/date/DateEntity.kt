/*
 * Holds a fixed date or a flag for the current moment, turned into a concrete Date on request.
 */
package app.date

import java.util.Date

data class DateEntity(val date: Date? = null,
                           val isNow: Boolean = false
) {

    fun resolveDate(now: Date?): Date {
        return if (isNow) now ?: Date() else date ?: Date()
    }

    companion object {
        @JvmStatic fun createNow(): DateEntity {
            return DateEntity(isNow = true)
        }
    }
}
