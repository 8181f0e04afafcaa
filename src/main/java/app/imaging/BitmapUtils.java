/*
 * Produces new bitmaps from existing ones: a pattern repeated to fill a given size, an image
 * decoded from the app's assets, and a copy that fits inside given bounds. The static methods
 * share no state and can be called in any order.
 */
package app.imaging;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import errors.BitmapLoadException;
import app.geometry.SmoothPaint;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import java.io.BufferedInputStream;
import java.io.IOException;

public final class BitmapUtils {

    public static Bitmap createTiledBitmap(int width, int height, Bitmap bitmap, int max) {
        // With no pattern or a zero side, the method returns null instead of an empty bitmap.
        if (bitmap == null || width == 0 || height == 0) {
            return null;
        }
        // The pattern is scaled so that max pattern units span the full width. For example, width
        // 1080 and max 540 give 2.0, so each tile pixel covers two output pixels.
        float canvasScale = (1.0f * width) / max;

        Bitmap tiledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tiledBitmap);

        Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Paint paint = new Paint();
        paint.setShader(shader);

        canvas.scale(canvasScale, canvasScale);
        // The rectangle is given in pre-scale units, so dividing by canvasScale makes it cover
        // exactly width by height pixels once scaled. In the example it is 540 by height/2.
        canvas.drawRect(0, 0, width / canvasScale, height / canvasScale, paint);

        return tiledBitmap;
    }

    public static Bitmap loadAssetBitmap(CollageEditorActivity activity, String assetFileName) {
        try {
            AssetManager assets = activity.getAssets();
            BufferedInputStream in = new BufferedInputStream(assets.open(assetFileName));
            // decodeStream returns null for data it cannot decode, and that null is passed through
            // as the result.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Reached only after an IOException or OutOfMemoryError, so callers must handle a null
        // bitmap.
        return null;
    }

    public static Bitmap scaleDownBitmap(Bitmap bitmap, int maxWidth, int maxHeight) throws BitmapLoadException {
        Bitmap result = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleX = (float) width / maxWidth;
        float scaleY = (float) height / maxHeight;
        // The larger ratio wins so that both sides fit. For example, 4000x3000 into 1000x1000
        // gives 4.0 and 3.0, so the scale is 4.0 and the output is 1000x750.
        float scale = scaleX > scaleY ? scaleX : scaleY;
        // A ratio below 1 means the image already fits, so it is copied but never enlarged. A
        // ratio of exactly 1 takes the redraw branch at unchanged size.
        if (scale < 1) {
            Bitmap.Config config = bitmap.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            // The copy is mutable and the input is recycled right after, so the caller must not
            // use the passed bitmap once this branch runs.
            result = bitmap.copy(config, true);
            bitmap.recycle();
        } else {
            // Truncating to int can drop a fraction of a pixel, so each side lands at or below its
            // bound.
            int newW = (int) (width / scale);
            int newH = (int) (height / scale);
            Bitmap.Config config = bitmap.getConfig();
            if (config == null) {
                result = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
            } else {
                result = Bitmap.createBitmap(newW, newH, config);
            }
            if (result != null) {
                Canvas canvas = new Canvas(result);
                Paint paint = new SmoothPaint();
                Rect src = new Rect(0, 0, width, height);
                Rect dst = new Rect(0, 0, newW, newH);
                // In this branch the input bitmap is not recycled, so it stays usable and still
                // belongs to the caller.
                canvas.drawBitmap(bitmap, src, dst, paint);
            }
        }
        return result;
    }
}
