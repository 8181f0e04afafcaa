/*
 * Comparator for MediaItem lists keyed on sortKey.
 */
package app.sort;

import java.util.Comparator;


import app.media.MediaItem;

public final class ItemComparator<T> implements Comparator<MediaItem> {

    // Descending order of sortKey
    @Override
    public int compare(MediaItem o1, MediaItem o2) {
        // With keys 5 and 9, the swapped arguments give a positive result, so 9 sorts first.
        return Long.compare(o2.sortKey, o1.sortKey);
    }

}
