/*
 * Loads images from a content or file Uri. isAspectRatioValid decodes only the bounds and rejects
 * images whose sides differ by more than a factor of three. loadScaledBitmap decodes twice: first
 * for bounds to choose an integer sample size, then for pixels. It scales the result with
 * BitmapUtils.scaleDownBitmap and rotates it using the EXIF orientation for file Uris, falling
 * back to the MediaStore orientation column. Each decode opens its own stream from the
 * ContentResolver, because the bounds pass consumes the first one.
 */
package image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.imaging.BitmapUtils;
import androidx.exifinterface.media.ExifInterface;
import errors.BitmapLoadException;

public class ImageLoader {

    /**
     * Same columns in the same order as ImageQueryConstants.imageProjection, which
     * loadScaledBitmap uses; index 3 is the orientation column.
     */
    static public final String[] imageProjection = {"_id", "datetaken", "date_added", "orientation", "_data"};
    static public final String[] imageMimeTypes = {"image/jpeg", "image/png", "image/gif"};

    static public boolean isAspectRatioValid(Context context, Uri imageUri) {
        // Get image dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            final InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        float w = options.outWidth;
        float h = options.outHeight;

        // Zero sides are rejected before dividing. Example: 1000x4000 gives h/w = 4 and is
        // rejected; 1000x3000 gives exactly 3 and passes.
        if (w == 0 || h == 0 || h / w > 3 || w / h > 3) {
            return false;
        }
        return true;
    }

    public static Bitmap loadScaledBitmap(final Context context, final Uri imageUri, final int dstWidth,
                                          final int dstHeight) throws BitmapLoadException, OutOfMemoryError,
            FileNotFoundException {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPurgeable = true;

        InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);

        // Orient the bounds so that h holds the longer side.
        int sampleSize = 1;
        int w = options.outHeight;
        int h = options.outWidth;
        if (w > h) {
            int temp = w;
            w = h;
            h = temp;
        }
        // dstWidth and dstHeight must be positive for this loop to end. Example: a 4000x3000
        // source with dstWidth 1080 and dstHeight 720 gives w = 3000 and h = 4000; 3000 exceeds
        // 1440, 2160 and 2880, but not 3600, so sampleSize stops at 4 and the decoded short side
        // is 750.
        while (w > dstHeight * (sampleSize + 1) || h > dstWidth * (sampleSize + 1)) {
            sampleSize += 1;
        }

        // Close input stream.
        try {
            // Close failures are ignored; the bounds pass no longer needs this stream.
            inputStream.close();
        } catch (IOException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Load the sampled bitmap.
        inputStream = context.getContentResolver().openInputStream(imageUri);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        // We may be using a sampled image, adjust its size to dstWidth and dstHeight.

        try {
            inputStream.close();
        } catch (IOException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed decode returns null and is turned into BitmapLoadException after the stream is
        // closed.
        if (bitmap == null) {
            throw new BitmapLoadException();
        }

        Bitmap scaledBitmap;
        try {
            // Always assume it's landscape bitmap.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                scaledBitmap = BitmapUtils.scaleDownBitmap(bitmap, dstWidth, dstHeight);
            } else {
                // For portrait or square bitmaps the targets are passed swapped, so the larger
                // target always goes with the longer side.
                scaledBitmap = BitmapUtils.scaleDownBitmap(bitmap, dstHeight, dstWidth);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while scaling is rethrown as BitmapLoadException.
            throw new BitmapLoadException();
        }

        // Determine image rotation.
        int rotation = 0;
        final ContentResolver cr = context.getContentResolver();
        // Only file Uris have a path that ExifInterface can open; content Uris go straight to the
        // MediaStore lookup.
        if (imageUri.getScheme().startsWith("file")) {
            try {
                ExifInterface el = new ExifInterface(imageUri.getPath());
                String orientation = el.getAttribute("Orientation");
                final int imageRotation = orientation == null ? 0 : Integer.valueOf(orientation);
                // EXIF codes 6, 3 and 8 map to 90, 180 and 270 degrees; any other code, including
                // a missing tag, leaves rotation at 0.
                if (6 == imageRotation) {
                    rotation = 90;
                } else if (3 == imageRotation) {
                    rotation = 180;
                } else if (8 == imageRotation) {
                    rotation = 270;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Being non-zero, -1 skips the MediaStore fallback below.
                rotation = -1;
            } catch (Exception e) {
                e.printStackTrace();
                rotation = -1;
            }
        }
        // Reached for every content Uri and for file images whose EXIF gave no rotation.
        if (rotation == 0) {

            Cursor cursor = null;
            try {
                boolean localFile = imageUri.getScheme().startsWith("file");
                final String[] projection = ImageQueryConstants.imageProjection;
                if (localFile) { // local file
                    final String imagePath = imageUri.getPath();
                    // A file image is matched by its _data path. Rows are ordered newest first by
                    // datetaken, or by date_modified scaled to milliseconds when datetaken is
                    // missing, then by _id, so among duplicates the newest row is read.
                    cursor = MediaStore.Images.Media.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection, "(" + MediaStore.Images.ImageColumns.DATA + "=?)", new String[]{imagePath},
                            "case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end DESC, _id DESC");
                } else { // content uri
                    // For a content Uri the Uri itself selects the row, limited further to the
                    // three MIME types in ImageQueryConstants.imageMimeTypes.
                    cursor = MediaStore.Images.Media.query(cr, imageUri, projection, "(mime_type in (?, ?, ?))",
                            ImageQueryConstants.imageMimeTypes,
                            "case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end DESC, _id DESC");
                }
            } catch (Exception e) {
            }
            // If the query threw, cursor stays null and rotation stays 0.
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    // The orientation column already holds degrees. On an empty cursor,
                    // moveToFirst fails and getInt throws; the empty catch then leaves rotation at
                    // 0.
                    rotation = cursor.getInt(3);
                } catch (Exception e) {
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Rotate the bitmap if possible/needed.
        if (rotation != 0) {
            final Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            // The rotated result is a new bitmap; at 90 or 270 degrees its width and height are
            // swapped.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight
                    (), matrix, true);
        }
        return scaledBitmap;
    }
}
