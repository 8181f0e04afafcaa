package app.sort;

import java.util.Comparator;

import ni.f0_2;

import app.media.MediaItem;

public final class ItemComparator<T> implements Comparator<MediaItem> {

    // Descending order of sortKey
    @Override
    public int compare(MediaItem o1, MediaItem o2) {
        return f0_2.n(o2.sortKey, o1.sortKey);
    }

}
