/*
 * Compares the second item's dateAdded to the first's, so 200 sorts before 100; objects that are
 * not MediaItems throw.
 */
package app.media;

import java.util.Comparator;

/** Orders MediaItems newest first (by the time they were added). */
public final class WeightComparator implements Comparator<Object> {
    @Override
    public int compare(Object o1, Object o2) {
        return Long.compare(((MediaItem) o2).dateAdded, ((MediaItem) o1).dateAdded);
    }
}
