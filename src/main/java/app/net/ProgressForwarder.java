/*
 * Fans each progress callback out to every listener in ApiClient's static collection, so listeners
 * register there rather than here.
 */
package app.net;

import progress.ProgressListener;

/**
 * 将进度回调转发给所有已注册的监听器。
 */
public final class ProgressForwarder implements ProgressListener {

    @Override
    public final void onProgress(String requestId, long total, long sent) {
        for (ProgressListener listener : ApiClient.listeners) {
            listener.onProgress(requestId, total, sent);
        }
    }
}
