/*
 * Response body that passes length and type through from the wrapped body and exposes its data
 * through a counting source, which reports each read to the listener.
 */
package progress;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public final class ProgressResponseBody
        extends ResponseBody {
    public BufferedSource bufferedSource;

    /**
     * 实际的待包装响应体
     */
    public final ResponseBody delegate;

    /**
     * 进度回调接口
     */
    public final ProgressListener listener;

    public final String url;

    public ProgressResponseBody(String str, ResponseBody responseBody, ProgressListener progressListener) {
        this.url = str;
        this.delegate = responseBody;
        this.listener = progressListener;
    }

    @Override
    public final long contentLength() {
        return this.delegate.contentLength();
    }

    @Override
    public final MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public final BufferedSource source() {
        // Built once and then reused, so repeated source() calls share one stream and one running
        // byte count instead of restarting at zero.
        if (this.bufferedSource == null) {
            BufferedSource source = this.delegate.source();
            ProgressSource progressSource = new ProgressSource(this, source);
            this.bufferedSource = Okio.buffer(progressSource);
        }

        return this.bufferedSource;
    }
}
