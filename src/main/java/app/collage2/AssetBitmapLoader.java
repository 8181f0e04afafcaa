/*
 * Decodes a bitmap from the app's assets by path, returning null instead of throwing when the
 * context or path is missing or the asset cannot be opened.
 */
package app.collage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class AssetBitmapLoader {
    public static final int DEFAULT_VALUE = 0;

    static {
        new SparseArray<>();
    }

    public static Bitmap loadAssetBitmap(Context context, String content) {
        // A null context, a null path or an empty path returns null before the asset manager is
        // touched.
        if (context == null || content == null || content.length() == 0) return null;
        InputStream stream;
        try {
            stream = context.getAssets().open(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // decodeStream may itself return null for data it cannot decode, so callers must check
            // the result on every path.
            return BitmapFactory.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
