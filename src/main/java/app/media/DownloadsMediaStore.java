/*
 * Adds the public Downloads directory name to MediaStoreSaver as a constant.
 */
package app.media;

import android.os.Environment;

public class DownloadsMediaStore extends MediaStoreSaver {
    public static final String downloadsDir = Environment.DIRECTORY_DOWNLOADS;
}
