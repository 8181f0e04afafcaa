/*
 * Lists the seven day slots from six days ago to today, pairing each day's dotted line, icon and
 * label ids. MoodLayout reads the list lazily and indexes it from the end: the last entry is
 * today, and index size - 1 - n is n days ago.
 */
package app.widget.mood

import app.widget.mood.MoodLayout.MoodViewIds
import com.telnerex.magicwidgets.R

internal object MoodViewIdsProvider : () -> ArrayList<MoodLayout.MoodViewIds> {
    override fun invoke(): ArrayList<MoodLayout.MoodViewIds> {
        // The order is a contract. Reordering, adding or removing entries shifts every position
        // computed in setBeforeDate and updateMoods, and a list shorter than seven would break the
        // six-day offsets used for 4x4.
        return arrayListOf(
            MoodViewIds(
                R.id.line_mood_prev_six_dotted,
                R.id.iv_mood_prev_six_dotted,
                R.id.tv_mood_prev_six_dotted
            ),
            MoodViewIds(
                R.id.line_mood_prev_five_dotted,
                R.id.iv_mood_prev_five_dotted,
                R.id.tv_mood_prev_five_dotted
            ),
            MoodViewIds(
                R.id.line_mood_prev_four_dotted,
                R.id.iv_mood_prev_four_dotted,
                R.id.tv_mood_prev_four_dotted
            ),
            MoodViewIds(
                R.id.line_mood_prev_three_dotted,
                R.id.iv_mood_prev_three_dotted,
                R.id.tv_mood_prev_three_dotted
            ),
            MoodViewIds(
                R.id.line_mood_prev_two_dotted,
                R.id.iv_mood_prev_two_dotted,
                R.id.tv_mood_prev_two_dotted
            ),
            MoodViewIds(
                R.id.line_mood_prev_one_dotted,
                R.id.iv_mood_prev_one_dotted,
                R.id.tv_mood_prev_one_dotted
            ),
            MoodViewIds(
                R.id.line_mood_today_dotted,
                R.id.iv_mood_today,
                R.id.tv_mood_today
            )
        )
    }
}
