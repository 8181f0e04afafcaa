/*
 * Projection and MIME filter for ImageLoader's MediaStore lookup; the projection order fixes the
 * column indexes.
 */
package image;

public final class ImageQueryConstants {


    public static final String[] imageProjection;
    public static final String[] imageMimeTypes = {"image/jpeg", "image/png", "image/gif"};

    static {
        imageProjection = (new String[]{"_id", "datetaken", "date_added", "orientation", "_data"});
    }


}
