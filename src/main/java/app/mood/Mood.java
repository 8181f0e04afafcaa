/*
 * Lists the selectable moods, each pairing a numeric code with an icon drawable and a label string
 * resource. The codes run 0 to 9 in declaration order, so value equals ordinal() here. Reordering
 * or inserting constants would break that match.
 */
package app.mood;

import com.telnerex.magicwidgets.R;

public enum Mood {
  Very_Happy(0, R.drawable.mw_very_happy, R.string.mw_mood_very_happy),
  Happy(1, R.drawable.mw_happy, R.string.mw_mood_happy),
  Normal(2, R.drawable.mw_mood_normal, R.string.mw_mood_normal),
  Very_Angry(3, R.drawable.mw_very_angry, R.string.mw_mood_very_angry),
  Angry(4, R.drawable.mw_angry, R.string.mw_mood_angry),
  Very_Sad(5, R.drawable.mw_so_sad, R.string.mw_mood_sad),
  UnHappy(6, R.drawable.mw_unhappy, R.string.mw_mood_unhappy),
  Depressed(7, R.drawable.mw_depressed, R.string.mw_mood_depressed),
  Boring(8, R.drawable.mw_so_boring, R.string.mw_mood_very_boring),
  Excited(9, R.drawable.mw_excited, R.string.mw_mood_so_excited);

  public final int value;
  public final int iconRes;
  public final int labelRes;

  Mood(int value, int iconRes, int labelRes) {
    this.value = value;
    this.iconRes = iconRes;
    this.labelRes = labelRes;
  }
}
