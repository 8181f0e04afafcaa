/*
 * Glide listener for a GIF file that feeds the result into a GifFrameTask: a failed load delivers
 * an empty frame list at once, and a ready file is handed to TaskExecutor, which runs a
 * TaskRunnable for it.
 */
package com.telnerex.magicwidgets.edit.gif;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import executor.TaskExecutor;

import java.io.File;
import java.util.Collections;

public final class FileLoadListener implements RequestListener<File> {
    public final GifFrameTask loader;

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
        GifFrameTask.deliverFrames(loader, Collections.emptyList());
        // Returning false in both callbacks leaves the request's target to be notified by Glide as
        // usual.
        return false;
    }

    @Override
    public final boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
        final File file = resource;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                new TaskRunnable(0, FileLoadListener.this, file).run();
            }
        });
        return false;
    }

    public FileLoadListener(GifFrameTask loader) {
        this.loader = loader;
    }
}
