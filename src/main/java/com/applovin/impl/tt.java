/*
 * A download's outcome is carried from the thread that produced it to the status record of its
 * url. The record's task is set at once on the calling thread, while the callback and state change
 * later on the main thread. Kinds other than 7 return without doing anything instead of throwing.
 */
package com.applovin.impl;

import app.download.DownloadManager2;
import app.download.DownloadPhase;
import app.download.DownloadResult;
import app.download.DownloadStatus;

import executor.TaskExecutor;

/**
 * Runs one of the app's deferred actions, selected by the last constructor argument, on the four
 * captured arguments.
 */
public final class tt implements Runnable {
    private final Object a;
    private final Object b;
    private final Object c;
    private final Object d;
    private final int e;

    public tt(Object a, Object b, Object c, Object d, int e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public final void run() {
        switch (e) {
            case 7: {
                // A finished download of url: its status keeps the result and, on the main
                // thread, gets the new state; on Success the waiting callback runs first.
                final DownloadManager2 manager = (DownloadManager2) a;
                final String url = (String) b;
                final DownloadResult result = (DownloadResult) c;
                final DownloadPhase state = (DownloadPhase) d;
                final DownloadStatus status = manager.getTasks().get(url);
                // A url with no entry in the manager's task map is ignored: no result, callback or
                // state is recorded for it.
                if (status == null) {
                    return;
                }
                status.task = result;
                TaskExecutor.runOnMain(() -> {
                    // The callback runs before state is updated, so it still sees the previous
                    // state; it fires only for Success, and every other phase just updates state.
                    if (state == DownloadPhase.Success && status.callback != null) {
                        status.callback.invoke(result);
                    }
                    status.state = state;
                });
                return;
            }
            default:
                return;
        }
    }
}
