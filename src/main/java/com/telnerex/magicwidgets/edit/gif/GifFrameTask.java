/*
 * Loads GIF files through Glide and decodes them into scaled frame bitmaps, with a worker that
 * drains a queue of load tasks. The worker's onStart polls each queued task and runs a new task
 * object for it; run only submits a download, and the file listener later calls decodeFrames,
 * which hands its list to deliverFrames. deliverFrames stores the frames in the queue's
 * FrameCache, split into full and partial entries, and posts the task's own callback through
 * TaskExecutor. Bitmaps that are decoded but not kept go back to the task's BitmapPool, or are
 * recycled when there is none.
 */
package com.telnerex.magicwidgets.edit.gif;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;

import androidx.activity.s_2;
import androidx.appcompat.widget.l1_2;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import executor.TaskExecutor;
import analytics2.BitmapUtils;
import logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public final class GifFrameTask implements Runnable {

    public final GifTaskQueue.LoadTask loadArgs;
    public Callback callback;
    public final PrefetchTask decoder;

    /**
     * Per-load constructor; the callback is later cast back in deliverFrames to reach its queue.
     */
    public GifFrameTask(GifTaskQueue.LoadTask loadTask, com.applovin.impl.sdk.nativeAd.d_2 d_2) {
        this.loadArgs = loadTask;
        this.callback = d_2;
        // The frame provider draws on the task's bitmap and array pools, so decoded frames come
        // from and return to those pools.
        this.decoder = new PrefetchTask(new GifBitmapProvider(loadTask.bitmapPool, loadTask.arrayPool));
    }

    /** The queue's worker (GifLoaderImpl.load): it has no task of its own, see onStart. */
    private ArrayBlockingQueue<GifTaskQueue.LoadTask> pending;

    /**
     * Worker constructor: loadArgs and decoder stay null, so only onStart may be called on this
     * object, never run or decodeFrames.
     */
    public GifFrameTask(FrameCache frameCache, ArrayBlockingQueue<GifTaskQueue.LoadTask> taskQueue) {
        this.loadArgs = null;
        this.decoder = null;
        this.pending = taskQueue;
    }

    /**
     * The worker's loop: starts a load for every queued task, then marks the queue idle. A task
     * offered while the flag is being cleared is still taken, so none is left waiting.
     */
    public final void onStart(WeakReference<GifTaskQueue> queueRef) {
        for (;;) {
            // The queue is held weakly; once it has been collected the worker stops, even with
            // tasks still pending.
            GifTaskQueue queue = queueRef.get();
            if (queue == null) {
                return;
            }
            GifTaskQueue.LoadTask task = pending.poll();
            if (task == null) {
                queue.running = false;
                if (pending.isEmpty()) {
                    return;
                }
                queue.running = true;
                continue;
            }
            // A task whose screen was destroyed meanwhile has no request manager left.
            if (task.requestManager == null || TextUtils.isEmpty(task.path)) {
                continue;
            }
            // run only submits the download, so the loop moves on to the next task without waiting
            // for decoding.
            new GifFrameTask(task, new com.applovin.impl.sdk.nativeAd.d_2(queue, 24)).run();
        }
    }

    /**
     * Acts only while the task still has a callback, and clears it at the end, so a second
     * delivery for the same task does nothing.
     */
    public static void deliverFrames(GifFrameTask task, List frames) {
        Callback callback = task.callback;
        if (callback != null) {
            GifTaskQueue.LoadTask loadTask = task.loadArgs;
            loadTask.bitmaps = frames;
            GifTaskQueue queue = (GifTaskQueue) ((com.applovin.impl.sdk.nativeAd.d_2) callback).c;
            String path = loadTask.path;
            List<Pair<Integer, Bitmap>> result = loadTask.bitmaps;
            List<Integer> frameIndexes = loadTask.indices;
            // 未指定帧序号时为完整帧
            boolean allFrames = frameIndexes == null || frameIndexes.isEmpty();
            FrameCache cache = queue.frameCache;
            boolean enabled = FrameCache.isCacheEnabled();
            ArrayMap<String, List<Pair<Integer, Bitmap>>> partialFrames = cache.primaryCache;
            ArrayMap<String, List<Pair<Integer, Bitmap>>> fullFrames = cache.secondaryCache;
            if (!enabled) {
                cache.cacheCount = 0;
                fullFrames.clear();
                partialFrames.clear();
            } else {
                cache.presetCacheCount();
                // With a count below 2 nothing is stored. At most one entry is evicted per
                // delivery: a full entry when this load is full and the full map is at the limit,
                // otherwise a partial entry when that map is at the limit. With a count of 3 and
                // three full entries, a full load drops index 0 before adding its own.
                if (cache.cacheCount >= 2) {
                    if (allFrames && fullFrames.size() > 0 && fullFrames.size() >= cache.cacheCount) {
                        // ArrayMap keeps keys ordered by hash, so index 0 is the smallest-hash key
                        // rather than the earliest stored.
                        fullFrames.removeAt(0);
                    } else if (partialFrames.size() > 0 && partialFrames.size() >= cache.cacheCount) {
                        partialFrames.removeAt(0);
                    }
                    if (allFrames) {
                        fullFrames.put(path, result);
                        // A full result replaces any partial one for the same path, and a partial
                        // result is not stored once a full one exists.
                        partialFrames.remove(path);
                    } else if (!fullFrames.containsKey(path)) {
                        partialFrames.put(path, result);
                    }
                }
            }
            if (loadTask.callback == null) {
                // With no callback the frames stay cached but nobody is told.
                Logger.e("f", "result");
            } else {
                TaskExecutor.post(new l1_2(loadTask, 24));
            }
            task.callback = null;
        }
    }

    public final ArrayList<Pair<Integer, Bitmap>> decodeFrames(FileInputStream ins, int dataLength) {
        ArrayList<Pair<Integer, Bitmap>> frames = new ArrayList<>();
        Bitmap.Config config = loadArgs.config;
        decoder.setDefaultBitmapConfig(config);
        // A known length of 10000 bytes gives a 14096-byte starting buffer; zero or a negative
        // length falls back to 16384.
        int initCapacity = dataLength > 0 ? dataLength + 4096 : 16384;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(initCapacity);
            int bufSize = 16384;
            int nRead;
            byte[] data = new byte[16384];
            while ((nRead = ins.read(data, 0, bufSize)) != -1) {
                buffer.write(data, 0, nRead);
            }
            buffer.flush();
            decoder.read(buffer.toByteArray());
        } catch (IOException e) {
            Log.w("e", "Error reading data from stream", e);
        }
        try {
            // The stream is closed here whether or not reading succeeded, so callers must not
            // reuse it.
            ins.close();
        } catch (IOException e) {
            Log.w("e", "Error closing stream", e);
        }
        int frameCount = decoder.getFrameCount();
        if (frameCount <= 0) {
            s_2.l(new StringBuilder("Failed to decode gif:["), loadArgs.path, "]", "i");
            return frames;
        }
        int maxFrameCount = decoder.maxCacheFrames;
        // A limit of -1 means no cap; with 30 frames and a limit of 10, only the first 10 are
        // decoded.
        if (maxFrameCount != -1 && frameCount > maxFrameCount) {
            frameCount = maxFrameCount;
        }
        Bitmap preBitmap = null, curBitmap;
        decoder.resetFrameIndex();
        // The decoder is placed on the first frame before the loop; each pass reads the current
        // frame and then advances.
        decoder.advance();
        while (frameCount-- > 0) {
            int fIndex = decoder.getCurrentFrameIndex();
            if (loadArgs.indices == null) {
                curBitmap = decoder.getNextFrame();
                // With no index list every frame is kept, so nothing is released in this branch.
                curBitmap = scaleBitmap(curBitmap, loadArgs.targetWidth, loadArgs.targetHeight);
                frames.add(Pair.create(fIndex, curBitmap));
            } else {
                curBitmap = decoder.getNextFrame();
                if (loadArgs.indices.contains(fIndex)) {
                    Bitmap scaledBitmap = scaleBitmap(curBitmap, loadArgs.targetWidth, loadArgs.targetHeight);
                    frames.add(Pair.create(fIndex, scaledBitmap));
                }
                // The previous frame is released one step late, after the next frame has been
                // decoded, and only when it is not in the result; if scaling made a copy, the
                // unscaled frame is not found and is released.
                recycleUnused(frames, preBitmap);
                preBitmap = curBitmap;
            }
            decoder.advance();
        }
        // Releases the last decoded frame, which the loop never got to.
        recycleUnused(frames, preBitmap);
        return frames;
    }

    /**
     * A bitmap already in the list is left alone; any other one goes back to the pool, or is
     * recycled if the task has no pool.
     */
    public final void recycleUnused(ArrayList<Pair<Integer, Bitmap>> frames, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        boolean released = true;
        for (Pair<Integer, Bitmap> entry : frames) {
            if (bitmap.equals(entry.second)) {
                released = false;
                break;
            }
        }
        if (released) {
            BitmapPool bitmapPool = loadArgs.bitmapPool;
            if (bitmapPool != null) {
                bitmapPool.put(bitmap);
            } else {
                bitmap.recycle();
            }
        }
    }

    @Override
    public final void run() {
        // Downloads (or finds in the disk cache) the file at path; FileLoadListener decodes it.
        loadArgs.requestManager
                .downloadOnly()
                .load(loadArgs.path)
                .listener(new FileLoadListener(this))
                .submit();
    }

    /**
     * A zero target size leaves the bitmap untouched. With a 200x100 target (ratio 2.0) and a
     * 400x400 bitmap (ratio 1.0) the factor is 200/400 = 0.5, so the bitmap is halved.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || width == 0 || height == 0) {
            return bitmap;
        }
        // view比图像更宽, 按宽度取缩放系数, 否则按高度
        float dstScale = (float) width / height;
        float srcScale = (float) bitmap.getWidth() / bitmap.getHeight();
        Logger.e("i", "view scale: " + dstScale + ",bitmap scale: " + srcScale);
        float scaleFactor;
        if (dstScale > srcScale) {
            scaleFactor = (float) width / bitmap.getWidth();
        } else {
            scaleFactor = (float) height / bitmap.getHeight();
        }
        Logger.e("i", "final bitmap scale: " + scaleFactor);
        // Never enlarges: a 100x100 bitmap for a 200x100 target gives factor 2 and is returned as
        // it is.
        if (scaleFactor >= 1f) {
            return bitmap;
        }
        return BitmapUtils.scaleBitmap(bitmap, scaleFactor);
    }

    /**
     * Has no methods; deliverFrames casts the stored callback to its concrete type to get at the
     * queue.
     */
    public interface Callback {
    }

}
