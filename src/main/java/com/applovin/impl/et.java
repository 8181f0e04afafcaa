/*
 * Stores the frames of one animation in the GifWidget's bitmap cache as they finish loading, keyed
 * by path and frame index.
 */
package com.applovin.impl;

import android.graphics.Bitmap;
import android.util.Pair;

import com.telnerex.magicwidgets.edit.gif.LoadCallback;

import java.util.List;

import app.widget.gif.GifWidget;

/**
 * The app's own frame callback of GifWidget.applyBackgrounds: caches each loaded frame of path
 * under its "path_index" key, where the flipper's binder looks it up.
 */
public final class et implements LoadCallback {
    public final GifWidget widget;
    public final String path;

    public et(GifWidget widget, String path) {
        this.widget = widget;
        this.path = path;
    }

    @Override
    public void onFramesLoaded(List<Pair<Integer, Bitmap>> bitmaps) {
        // A null list means nothing was loaded, and nothing is cached.
        if (bitmaps == null) {
            return;
        }
        for (Pair<Integer, Bitmap> frame : bitmaps) {
            if (frame != null && frame.second != null) {
                // Key example: path "/w/a.gif" with frame index 3 gives "/w/a.gif_3"; a later
                // frame with the same index replaces the earlier bitmap, and frames whose bitmap
                // is null are skipped.
                widget.bitmapCache.put(path + "_" + frame.first, frame.second);
            }
        }
    }
}
