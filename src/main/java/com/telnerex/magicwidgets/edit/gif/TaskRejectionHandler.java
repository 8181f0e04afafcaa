/*
 * Handles runnables that GifTaskQueue's executor cannot accept by only logging them, so the
 * rejected work is dropped and no exception reaches the caller of submit.
 */
package com.telnerex.magicwidgets.edit.gif;

import logging.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskRejectionHandler implements RejectedExecutionHandler {

    public final GifTaskQueue owner;

    public TaskRejectionHandler(GifTaskQueue owner) {
        this.owner = owner;
    }

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Logger.e("f", "Rejected task : " + r);
    }
}
