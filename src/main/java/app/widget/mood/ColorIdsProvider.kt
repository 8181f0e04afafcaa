/*
 * Supplies the view ids that MoodLayout.applyColors recolors with the widget's text gradient. It
 * is a function object, so lazy can take it directly as the initializer. Ids absent from the
 * inflated layout come back null from findViewById and are skipped.
 */
package app.widget.mood

import com.telnerex.magicwidgets.R

internal object ColorIdsProvider : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return arrayListOf(
            R.id.mw_week,
            R.id.mw_date,
            R.id.line_mood_today_dotted,
            R.id.iv_mood_today_holder,
            R.id.tv_mood_today,
            R.id.line_mood_prev_one_dotted,
            R.id.tv_mood_prev_one_dotted,
            R.id.line_mood_prev_two_dotted,
            R.id.tv_mood_prev_two_dotted,
            R.id.line_mood_prev_three_dotted,
            R.id.tv_mood_prev_three_dotted,
            R.id.line_mood_prev_four_dotted,
            R.id.tv_mood_prev_four_dotted,
            R.id.line_mood_prev_five_dotted,
            R.id.tv_mood_prev_five_dotted,
            R.id.line_mood_prev_six_dotted,
            R.id.line_dash_line,
            R.id.tv_mood_prev_six_dotted,
        )
    }
}
