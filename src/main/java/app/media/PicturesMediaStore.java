/*
 * Adds the public Pictures directory name to MediaStoreSaver as a constant.
 */
package app.media;

import android.os.Environment;

public class PicturesMediaStore extends MediaStoreSaver {
    public static final String picturesDir = Environment.DIRECTORY_PICTURES;
}
