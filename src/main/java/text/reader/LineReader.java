/*
 * Reads UTF-8 lines from a file stream through an 8192-byte buffer, where position and limit mark
 * the unread bytes. readLine refills the buffer when it is empty and looks for '\n'. If no '\n' is
 * found, the rest is copied into a growing stream and the buffer is refilled until one appears.
 * End of stream throws EOFException. After close, the buffer is null and readLine fails.
 */
package text.reader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import kotlin.text.Charsets;

/**
 * 行分割时只有'\n'才是结束符
 */
public final class LineReader implements Closeable {
    public final InputStream input;
    public final Charset charset;
    /*
    * 文件内容缓存
    * */
    public byte[] buffer; //缓冲器
    /*
     * 记录从缓存中读取了多少数据
     * */
    public int position;
    /*
     * 有效数据的结尾位置
     * */
    public int limit;

    /**
     * A null charset throws NullPointerException and any charset other than UTF-8 throws
     * IllegalArgumentException. position and limit start at 0, so the first readLine fills the
     * buffer.
     */
    public LineReader(FileInputStream in, Charset charset) {
        if (charset == null) throw new NullPointerException();
        if (!charset.equals(Charsets.UTF_8)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.input = in;
        this.charset = charset;
        this.buffer = new byte[8192];
        /*
        * 默认都没有读取，都没有，所以都为0
        */
    }

    /**
     * 只处理'\n' 或'\r\n'作为结束符,除这两个结束符以外还有其他的结束符号，暂不处理
     */
    public final String readLine() throws IOException {
        // Locks on the stream, so readLine and close never run at the same time.
        synchronized (this.input) {
            if (buffer == null) throw new IOException("LineReader is closed");
            /*
            * 如果已经读取的数量已经大于有效数据
            *
            * */
            if (position >= limit) {
                // Read more data.
                int len = buffer.length;
                // A read may return fewer bytes than the buffer holds, so limit records the count
                // actually read.
                final int count = input.read(buffer, 0, len);
                /*
                有可能无法读满
                * */
                if (count == -1) throw new EOFException();
                this.position = 0;
                this.limit = count;
            }
            // For the buffer "ab\r\ncd", i = 3 finds '\n' and buffer[2] is '\r', so newLength is
            // 2, "ab" is returned and position becomes 4.
            for (int i = position; (i != limit); ++i) {
                /*
                * 找到结束符
                * */
                if (buffer[i] == '\n') {
                    final int newLength;
                    // The i != position check keeps the lookback inside the current line, so it
                    // never reads a byte from before the line or at index -1.
                    if (i != position && buffer[i - 1] == '\r') newLength = i - 1;//兼容\r\n
                    else newLength = i;
                    String result = new String(buffer, position, newLength - position, charset.name());
                    this.position = i + 1;
                    return result;
                }
            }
            // No '\n' found.

            ByteArrayOutputStream out = new ByteArrayOutputStream(
                    limit - position + 80) {

                // Drops a final '\r' that came just before the '\n', including one that ended the
                // previous buffer chunk.
                @Override public String toString() {
                    int length = count;
                    if (length > 0 && buf[length - 1] == '\r') length--;
                    try {
                        final String name = charset.name();
                        return new String(buf, 0, length, name);
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };

            while (true) {
                // Saves the unread tail before the buffer is overwritten by the next read.
                out.write(
                        buffer, position, limit - position);
                // Mark unfilled.
                this.limit = -1;
                // Read more data.
                int len = buffer.length;
                final int count = input.read(buffer, 0, len);
                if (count == -1) throw new EOFException();
                this.position = 0;
                this.limit = count;

                for (int i = 0; (i != limit); ++i) {
                    if (buffer[i] == '\n') {
                        // position is 0 here, so this copies bytes 0 to i-1. The check skips an
                        // empty write when '\n' is the first byte.
                        if (i != position)
                            out.write(buffer, position, i - position);

                        this.position = i + 1;

                        return out.toString();
                    }
                }
            }
        }
    }

    @Override
    public final void close() throws IOException {
        // A null buffer marks the reader closed, so a second close does nothing.
        synchronized (this.input) {
            if (buffer != null) {
                buffer = null;
                input.close();
            }
        }
    }
}
