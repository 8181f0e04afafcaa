/*
 * Shared state for GIF decoding: a bounded queue of pending LoadTasks, the frame cache, a running
 * flag read and set by GifLoaderImpl, and a pool of 3 to 10 threads whose overflow goes to
 * TaskRejectionHandler.
 */
package com.telnerex.magicwidgets.edit.gif;

import android.graphics.Bitmap;
import android.util.Pair;

import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class GifTaskQueue {
    public static final int DEFAULT_STATE = 0;

    public boolean running;

    /**
     * Threads above the core 3 exit after 60 seconds idle; work beyond 10 threads and 10 queued
     * runnables goes to the rejection handler.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 10, 60, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(10), Executors.defaultThreadFactory(), new TaskRejectionHandler(this));

    public final FrameCache frameCache = new FrameCache();

    /**
     * Holds at most 10 pending tasks; offer on a full queue fails instead of waiting.
     */
    public final ArrayBlockingQueue<LoadTask> taskQueue = new ArrayBlockingQueue<LoadTask>(10);

    /**
     * One request: source path, optional frame indices, Glide resources, bitmap config (RGB_565 by
     * default) and the callback for results.
     */
    public static final class LoadTask {
        public int width;
        public int height;
        public RequestManager requestManager;
        public ArrayPool arrayPool;
        public BitmapPool bitmapPool;
        public String path;
        public List<Integer> indices;
        public LoadCallback callback;
        public Bitmap.Config config = Bitmap.Config.RGB_565;
        /**
         * Filled with the cached frames when load answers from FrameCache.
         */
        public List<Pair<Integer, Bitmap>> bitmaps;
        /**
         * The size the decoded frames are scaled down to (GifLoaderImpl.setTargetSize), apart from
         * width/height, the canvas the frames are drawn on.
         */
        public int targetWidth = 360;
        public int targetHeight = 360;
    }
}
