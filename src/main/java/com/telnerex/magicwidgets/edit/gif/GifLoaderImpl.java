/*
 * Front end for loading GIF frames: bindLifecycle must run first to create the current LoadTask
 * and tie it to an activity lifecycle, and setTargetSize or load before that throw
 * IllegalStateException. load answers from FrameCache when the requested frames are held already;
 * otherwise it queues the task in GifTaskQueue and submits a GifFrameTask worker if none is
 * running. When the bound lifecycle is destroyed, the task leaves the queue and drops its
 * references.
 */
package com.telnerex.magicwidgets.edit.gif;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import logging.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.lang.ref.WeakReference;
import java.util.List;

public final class GifLoaderImpl {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Owns the task queue, executor and frame cache that load works with.
     */
    public final GifTaskQueue loader;
    public final BitmapPool bitmapPool;
    public final ArrayPool arrayPool;
    /**
     * Replaced by each bindLifecycle call; setTargetSize and load act on the task created last.
     */
    public GifTaskQueue.LoadTask currentTask;

    public GifLoaderImpl(Context context) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.arrayPool = Glide.get(context).getArrayPool();
        this.loader = new GifTaskQueue();
    }

    public final void checkPrepared(String tip) {
        if (this.currentTask == null) {
            throw new IllegalStateException(tip);
        }
    }

    public final void setTargetSize(int width, int height) {
        checkPrepared("Please call method[[prepare(Context)]] firstly!!!");
        // The size goes both to the cache, for its memory estimate, and to the task, as its
        // scaled-down frame size.
        loader.frameCache.frameWidth = width;
        loader.frameCache.frameHeight = height;
        currentTask.targetWidth = width;
        currentTask.targetHeight = height;
    }

    public final void load(LoadCallback callback) {
        checkPrepared("Please call method[[prepare(Context)]] firstly!!!");
        final GifTaskQueue.LoadTask task = this.currentTask;
        task.callback = callback;
        final GifTaskQueue queue = loader;

        // A null or empty path throws, after the callback has already been stored on the task.
        if (TextUtils.isEmpty(task.path)) {
            throw new IllegalStateException("load failed: path is null!!!");
        }
        final String path = task.path;
        final List<Integer> indices = task.indices;
        // No index list means the whole GIF is wanted.
        final boolean intact = indices == null || indices.isEmpty();
        final FrameCache frameCache = queue.frameCache;
        boolean cached = false;
        // When memory is short both caches are emptied and the count zeroed, so cached stays false
        // and the task is queued.
        if (FrameCache.isCacheEnabled()) {
            frameCache.presetCacheCount();
            if (intact) {
                cached = frameCache.secondaryCache.containsKey(path);
            } else {
                // A whole-GIF entry in secondaryCache satisfies partial requests too.
                if (frameCache.secondaryCache.containsKey(path)) {
                    cached = true;
                } else {
                    List<Pair<Integer, Bitmap>> frames = frameCache.primaryCache.get(path);
                    // A partial entry matches only when it holds as many frames as were requested
                    // and each frame's index is in the request, e.g. indices [0, 3] match frames 3
                    // and 0 but not frames 0 and 5.
                    if (frames != null && indices.size() == frames.size()) {
                        cached = true;
                        for (int i = 0; i < frames.size(); i++) {
                            if (!indices.contains(frames.get(i).first)) {
                                cached = false;
                                break;
                            }
                        }
                    } else {
                        cached = false;
                    }
                }
            }
        } else {
            frameCache.cacheCount = 0;
            frameCache.secondaryCache.clear();
            frameCache.primaryCache.clear();
        }

        Logger.e("f", "addTask[ isIntact=" + intact + ",isCached=" + cached + "]");

        if (cached) {
            if (intact || frameCache.secondaryCache.containsKey(path)) {
                task.bitmaps = frameCache.secondaryCache.get(path);
            } else if (frameCache.primaryCache.containsKey(path)) {
                task.bitmaps = frameCache.primaryCache.get(path);
            } else {
                task.bitmaps = frameCache.secondaryCache.get(path);
            }
            // An empty cached list does not count as a hit; the task is queued and loaded again.
            if (!task.bitmaps.isEmpty()) {
                task.callback.onFramesLoaded(task.bitmaps);
                return;
            }
        }

        try {
            // offer returns false instead of blocking when all 10 slots are taken, and that
            // outcome is only logged.
            final boolean result = queue.taskQueue.offer(task);
            Logger.e("f", "offer task[" + task.path + "] : " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The running flag stops a second worker from being submitted while it is set; the worker
        // gets the cache and queue directly and GifTaskQueue through a weak reference.
        if (!queue.running) {
            queue.running = true;
            queue.executor.submit(new Runnable() {
                @Override
                public void run() {
                    final GifFrameTask frameTask = new GifFrameTask(queue.frameCache, queue.taskQueue);
                    frameTask.onStart(new WeakReference<>(queue));
                }
            });
        }
    }

    public final void bindLifecycle(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        // A finishing or destroyed activity is refused before any task is created for it.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            throw new IllegalStateException("Activity is destroyed!");
        }
        currentTask = new GifTaskQueue.LoadTask();
        currentTask.requestManager = Glide.with(context);
        currentTask.bitmapPool = this.bitmapPool;
        currentTask.arrayPool = this.arrayPool;

        LifecycleTask lifecycleTask = new LifecycleTask(currentTask);
        Logger.e("GifLoaderImpl", "bind lifecycle, context is [" + context + "], lifecycleTask is [" + lifecycleTask + "]");
        // Only AppCompatActivity and FragmentActivity contexts get the observer; for any other
        // context the task is only logged and nothing here clears it.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(lifecycleTask);
        } else if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(lifecycleTask);
        } else {
            Logger.e("GifLoaderImpl", "lifecycle observer,[" + lifecycleTask);
        }
    }

    /**
     * An inner class, so it can reach the outer loader's queue when clearing up.
     */
    public class LifecycleTask implements LifecycleEventObserver {
        public final GifTaskQueue.LoadTask task;

        public LifecycleTask(GifTaskQueue.LoadTask task) {
            this.task = task;
        }

        @Override
        public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                Logger.e("GifLoaderImpl", "lifecycle is destroy, source is [" + source + "], task is[" + task + "]");
                task.callback = null;
                if (loader != null) {
                    // Taking the task out of the queue keeps a pending request of a destroyed
                    // screen from being picked up, and the fields below drop its callback, Glide
                    // resources and results.
                    loader.taskQueue.remove(task);
                }
                task.requestManager = null;
                task.bitmapPool = null;
                task.arrayPool = null;
                task.path = null;
                task.indices = null;
                task.callback = null;
                task.bitmaps = null;
                task.config = null;
                // The observer unregisters itself, so the cleanup runs once per binding.
                source.getLifecycle().removeObserver(this);
            }
        }
    }
}
