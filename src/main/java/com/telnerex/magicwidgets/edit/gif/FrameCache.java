/*
 * Holds decoded GIF frames per path in two maps and sizes them from the JVM's memory figures.
 * GifLoaderImpl uses secondaryCache for whole-GIF entries and primaryCache for entries of selected
 * frame indices. frameWidth and frameHeight feed the per-frame memory estimate.
 */
package com.telnerex.magicwidgets.edit.gif;

import android.graphics.Bitmap;
import android.util.ArrayMap;
import android.util.Pair;

import logging.Logger;

import java.util.List;

/**
 * GIF frames cache
 */
public final class FrameCache {
    public final ArrayMap<String, List<Pair<Integer, Bitmap>>> primaryCache;
    public final ArrayMap<String, List<Pair<Integer, Bitmap>>> secondaryCache;
    /**
     * Starts at 5, so the constructor's presetCacheCount returns at once; the count is only
     * recomputed after it has been set to 0.
     */
    public int cacheCount = 5;
    public int frameWidth = 360;
    public int frameHeight = 360;

    public FrameCache() {
        presetCacheCount();
        primaryCache = new ArrayMap<String, List<Pair<Integer, Bitmap>>>(cacheCount);
        secondaryCache = new ArrayMap<String, List<Pair<Integer, Bitmap>>>(cacheCount);
    }

    public static boolean isCacheEnabled() {
        final Runtime re = Runtime.getRuntime();
        // All three figures are in megabytes; either test passing enables the cache.
        final float free = (float) re.freeMemory() / 1024 / 1024;
        final float max = (float) re.maxMemory() / 1024 / 1024;
        final float total = (float) re.totalMemory() / 1024 / 1024;
        Logger.e("a", "isCachedEnable , free memory[" + free + "], total[" + total + "], max[" + max);
        if (free > 10 * 1024 * 1024 || free + total < 0.85f * max) {
            Logger.e("a", "Enable cache ");
            return true;
        }
        return false;
    }

    public void presetCacheCount() {
        if (cacheCount > 0) {
            return;
        }
        Logger.e("a", "preset cache count::::");
        final Runtime re = Runtime.getRuntime();
        final float free = (float) re.freeMemory() / 1024 / 1024;
        final float max = (float) re.maxMemory() / 1024 / 1024;
        final float total = (float) re.totalMemory() / 1024 / 1024;
        Logger.e("a", "free memory[" + free + "], total[" + total + "], max[" + max);
        if (free > 10 * 1024 * 1024 || total + free < 0.85f * max) {
            // Estimates 2 bytes per pixel; the default 360x360 gives 259200 bytes a frame, about
            // 12.4 MB for 50 frames.
            final float oneBitmapSize = frameHeight * frameWidth * 2f;
            final float countBitmapSize = oneBitmapSize * 50;
            final float size = countBitmapSize / 1024 / 1024;
            Logger.e("a", "50 frames size:" + size);
            // Half of the memory outside total plus free is shared out in 50-frame units and
            // capped at 5; e.g. max 256, total 100, free 20 gives 136 * 0.5 / 12.36 = 5.5, so 5.
            cacheCount = (int) Math.min(5, (max - (total + free)) * 0.5f / size);
        } else {
            cacheCount = 0;
        }
        Logger.e("a", "cache count : " + cacheCount + "\n");
    }
}
