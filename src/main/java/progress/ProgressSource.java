/*
 * Forwarding source that adds each read's byte count to a running total and reports that total
 * with the body's content length.
 */
package progress;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;

public final class ProgressSource extends ForwardingSource {
    public long bytesRead;
    public final ProgressResponseBody delegateBody;
    public ProgressSource(ProgressResponseBody progressResponseBody, BufferedSource source) {
        super(source);
        this.bytesRead = 0L;
        this.delegateBody = progressResponseBody;
    }
    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        // End of stream (-1) adds nothing but still reports. Reads of 8192 and then 4000 report
        // 8192 and then 12192, and the final -1 reports 12192 again.
        long totalBytesRead = this.bytesRead + (read != -1L ? read : 0L);
        this.bytesRead = totalBytesRead;
        ProgressResponseBody progressResponseBody = this.delegateBody;
        if (progressResponseBody.listener != null) {
            progressResponseBody.listener.onProgress(progressResponseBody.url, totalBytesRead, progressResponseBody.delegate.contentLength());
        }
        return read;
    }

}
