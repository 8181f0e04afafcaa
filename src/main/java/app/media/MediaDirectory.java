/*
 * A plain holder of public fields that callers fill and read; it computes nothing itself.
 */
package app.media;

import android.net.Uri;

/**
 * One entry of the picker's folder filter: a bucket with its cover (path and uri of its first
 * item) and its number of items. type 2 is the "all" entry, 3 all videos, 1 a bucket.
 */
public class MediaDirectory {
    public String path;
    public Uri uri;
    public String bucketName;
    public String name;
    public int count;
    public int type;
    public String mimeType;
}
