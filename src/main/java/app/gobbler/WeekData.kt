/*
 * Week number, date pair and today flag; getDateKey joins the pair with a dot.
 */
package app.gobbler

data class WeekData(val week: Int, val dayDate: Pair<String, String>, val isToday: Boolean) {
    fun getDateKey() = "${this.dayDate.first}.${this.dayDate.second}"
}
