/*
 * Lists the weekday, date and seven day-label ids that MoodLayout.applyColors gives the chosen
 * typeface and shadow.
 */
package app.widget.mood

import com.telnerex.magicwidgets.R

internal object TextIdsProvider : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return arrayListOf(
            R.id.mw_week,
            R.id.mw_date,
            R.id.tv_mood_today,
            R.id.tv_mood_prev_one_dotted,
            R.id.tv_mood_prev_two_dotted,
            R.id.tv_mood_prev_three_dotted,
            R.id.tv_mood_prev_four_dotted,
            R.id.tv_mood_prev_five_dotted,
            R.id.tv_mood_prev_six_dotted
        )
    }
}
