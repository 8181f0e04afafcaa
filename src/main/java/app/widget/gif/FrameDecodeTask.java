/*
 * Prepares the frames of one GIF for the in-app preview flipper. Each frame delivered by the GIF
 * loader is rounded and cropped to the preview size, stored in the widget's bitmapCache, and
 * registered in the flipper's display list. FrameListCallback starts this task in the background.
 * After every frame has been processed, it posts a runnable carrying the widget, the flipper
 * layout and the display list to the main thread.
 */
package app.widget.gif;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.n_2;

import com.applovin.impl.wu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import app.ui.click.AutoFlipLayout;
import executor.TaskExecutor;

public final class FrameDecodeTask implements Runnable {

    public final GifWidget widget;
    public final AutoFlipLayout flipperInsideLayout;
    public final int frameHeight;
    public final List frameList;
    public final int frameWidth;
    public final List loadedFrames;
    public final int radius;
    public final View root;
    public final String uuid;

    public FrameDecodeTask(int radius, int width, int height, View root, AutoFlipLayout flipperLayout, GifWidget widget, String uuid, List loadedFrames, List frames) {
        this.widget = widget;
        // The constructor parameter called loadedFrames is the list of frames the loader just
        // delivered, and it goes into frameList. The parameter called frames is the display list
        // shared with the flipper, and it goes into loadedFrames.
        this.frameList = loadedFrames;
        this.loadedFrames = frames;
        this.uuid = uuid;
        this.radius = radius;
        this.frameWidth = width;
        this.frameHeight = height;
        this.root = root;
        this.flipperInsideLayout = flipperLayout;
    }

    @Override
    public final void run() {
        int i = 0;
        int listSize = this.frameList.size();
        while (i < listSize) {
            // Each frame appends one (uuid, position) pair to the display list. The position is
            // the loop counter i, while the cache key below is built from the uuid and the frame's
            // own first element.
            this.loadedFrames.add(Pair.create(this.uuid, Integer.valueOf(i)));
            Pair framePair = (Pair) this.frameList.get(i);
            Bitmap originalBitmap = (Bitmap) framePair.second;
            String cacheKey = n_2.h(this.uuid, "_").append(framePair.first).toString();
            // A null frame is still cached, as a null value, and GifWidget's lookups treat that
            // the same as a missing entry.
            if (originalBitmap == null) {
                this.widget.bitmapCache.put(cacheKey, (Bitmap) null);
            } else if (this.radius <= 0 || this.frameWidth <= 0 || this.frameHeight <= 0) {
                this.widget.bitmapCache.put(cacheKey, originalBitmap);
            } else {
                try {
                    this.widget.bitmapCache.put(cacheKey,
                            Glide.with(this.root.getContext()).asBitmap().load(originalBitmap)
                                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(this.radius)))
                                    .submit(this.frameWidth, this.frameHeight).get());
                } catch (Exception e) {
                    // If Glide fails, the untransformed frame is cached so the flipper still has
                    // an image under this key.
                    this.widget.bitmapCache.put(cacheKey, originalBitmap);
                }
            }
            i++;
        }
        TaskExecutor.runOnMainThread(new wu(this.widget, this.flipperInsideLayout, this.loadedFrames, 13));
    }
}
