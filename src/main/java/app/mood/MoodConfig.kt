/*
 * Holds the fixed mood order with matching drawable and string resource lists. The same index
 * names the same mood in all three lists. The resource lists are built lazily through the supplier
 * objects.
 */
package app.mood

import com.telnerex.magicwidgets.R
import java.util.Random

object MoodConfig {
    /**
     * There are ten moods. Both supplier lists follow this order entry for entry, so a change here
     * must be mirrored there to keep indexes aligned.
     */
    val moods = arrayListOf(
        Mood.Very_Happy,
        Mood.Happy,
        Mood.Normal,
        Mood.Very_Angry,
        Mood.Angry,
        Mood.Very_Sad,
        Mood.UnHappy,
        Mood.Depressed,
        Mood.Boring,
        Mood.Excited
    )
    /**
     * lazy runs the supplier once, on the first read of value, and caches the resulting list.
     */
    val moodIcons = lazy(MoodIconsSupplier)
    val moodLabels = lazy(MoodLabelsSupplier)
    val random = Random()

    object MoodIconsSupplier : () -> ArrayList<Int> {
        override fun invoke(): ArrayList<Int> {
            return arrayListOf(
                R.drawable.mw_very_happy,
                R.drawable.mw_happy,
                R.drawable.mw_mood_normal,
                R.drawable.mw_very_angry,
                R.drawable.mw_angry,
                R.drawable.mw_so_sad,
                R.drawable.mw_unhappy,
                R.drawable.mw_depressed,
                R.drawable.mw_so_boring,
                R.drawable.mw_excited
            )
        }
    }

    object MoodLabelsSupplier : () -> ArrayList<Int> {
        override fun invoke(): ArrayList<Int> {
            return arrayListOf(
                R.string.mw_mood_very_happy,
                R.string.mw_mood_happy,
                R.string.mw_mood_normal,
                R.string.mw_mood_very_angry,
                R.string.mw_mood_angry,
                R.string.mw_mood_sad,
                R.string.mw_mood_unhappy,
                R.string.mw_mood_depressed,
                R.string.mw_mood_very_boring,
                R.string.mw_mood_so_excited
            )
        }
    }

}
