package com.telnerex.magicwidgets.edit.gif;

import app.bundle.LoadException;
import executor.TaskExecutor;
import app.listener.ResultListener;

import java.io.File;
import java.util.Collections;

/**
 * A failed file load delivers an empty frame list. A ready file is decoded through TaskExecutor
 * rather than inside this callback.
 */
public final class FileLoadListener implements ResultListener<File> {
    public final GifFrameTask loader;

    @Override
    public final void onLoadFailed(LoadException e) {
        GifFrameTask.deliverFrames(loader, Collections.emptyList());
    }

    @Override
    public final void onResourceReady(File resource) {
        final File file = resource;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loader.decodeFromFile(file);
            }
        });
    }

    public FileLoadListener(GifFrameTask loader) {
        this.loader = loader;
    }
}
