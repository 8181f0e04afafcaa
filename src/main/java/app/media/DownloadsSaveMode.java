/*
 * Downloads saver subclass that carries a constant mode value of zero.
 */
package app.media;

public final class DownloadsSaveMode extends DownloadsMediaStore {

    public static final int mode = 0;
}
