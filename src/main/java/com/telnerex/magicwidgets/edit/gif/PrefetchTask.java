package com.telnerex.magicwidgets.edit.gif;

import app.config.TaskConfig;
import app.task.BaseTask;

public final class PrefetchTask extends BaseTask {
    /**
     * 50 frames matches the frame count FrameCache uses in its memory estimate.
     */
    public final int maxCacheFrames = 50;

    public PrefetchTask(TaskConfig config) {
        super(config);
    }
}
