/*
 * Orders two kinds of item, chosen by kind. Any other kind throws on the first comparison.
 */
package sorting

import app.media.MediaDirectory
import app.quabeno.OnlinePickerFragment

/**
 * With kind 2, the local picker's folders (MediaDirectory) are ordered by item count, the fullest
 * first. With kind 3, the online picker's category tabs are ordered by their sort value, lowest
 * first, so the "chosen" tab (sort 0) leads.
 */
class CategoryComparator(@JvmField val kind: Int) : Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?): Int =
        when (kind) {
            // o2 is compared before o1, which gives a descending order: counts 3 and 10 put the
            // folder with 10 first.
            2 -> (o2 as MediaDirectory).count.compareTo((o1 as MediaDirectory).count)
            // Ascending order by sort. Mixing item types in one list throws ClassCastException.
            3 -> (o1 as OnlinePickerFragment.CategoryPagerAdapter.CategoryItem).sort
                .compareTo((o2 as OnlinePickerFragment.CategoryPagerAdapter.CategoryItem).sort)
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
}
