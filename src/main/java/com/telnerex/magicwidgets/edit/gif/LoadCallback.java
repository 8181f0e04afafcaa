/*
 * Receives decoded GIF frames, each paired with its frame index.
 */
package com.telnerex.magicwidgets.edit.gif;

import android.graphics.Bitmap;
import android.util.Pair;

import java.util.List;

public interface LoadCallback {
    void onFramesLoaded(List<Pair<Integer, Bitmap>> bitmaps);
}
