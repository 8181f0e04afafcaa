package analytics2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.bumptech.glide.Glide;
import com.telnerex.magicwidgets.R;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;

import app.base.WidgetApplication;
import gradient.GradientSpec;

public final class BitmapUtils {

    /**
     * Cuts the centred square of the bitmap into a circle. The input is recycled, so the caller
     * must drop its reference. A null or recycled input gives null, and a zero-sized one is
     * returned as it is.
     */
    public static Bitmap circleCrop(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                int dstBitmapWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap out = Bitmap.createBitmap(dstBitmapWidth, dstBitmapWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Rect srcRect = new Rect();
                // Centres the square source window: for a 300x200 bitmap the side is 200, and the
                // window is left 50, top 0, right 250, bottom 200.
                srcRect.left = (bitmap.getWidth() - dstBitmapWidth) / 2;
                srcRect.top = (bitmap.getHeight() - dstBitmapWidth) / 2;
                srcRect.right = srcRect.left + dstBitmapWidth;
                srcRect.bottom = srcRect.top + dstBitmapWidth;
                int radius = dstBitmapWidth / 2;
                // The circle is only an opaque mask, and its colour never shows: SRC_IN below
                // keeps the bitmap's pixels only where the circle covers.
                paint.setColor(0xffff0000);
                canvas.drawCircle(radius, radius, radius, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                Rect dstRect = new Rect(0, 0, dstBitmapWidth, dstBitmapWidth);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                bitmap.recycle();
                canvas.setBitmap(null);
                return out;
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Builds the linear shader used for tints. A null or empty spec gives a fully transparent
     * gradient, and a one-colour spec is doubled because LinearGradient needs at least two
     * colours.
     */
    public static LinearGradient createGradient(GradientSpec gradientSpec, float width, float height) {
        int[] colors;
        if (gradientSpec == null || gradientSpec.isEmpty()) {
            colors = new int[]{0, 0};
        } else {
            colors = gradientSpec.colors;
            if (colors.length == 1) {
                colors = new int[]{gradientSpec.getPrimaryColor(), gradientSpec.getPrimaryColor()};
            }
        }
        // Without a spec, the gradient runs along the diagonal from top-left to bottom-right.
        // Otherwise the spec's angle maps the gradient line onto the given width and height. Null
        // positions spread the colours evenly.
        RectF e = gradientSpec == null ? new RectF(0, 0, width, height) : gradientSpec.angle.scale(width, height);
        return new LinearGradient(e.left, e.top, e.right, e.bottom,
                colors, gradientSpec == null ? null : gradientSpec.positions, Shader.TileMode.CLAMP);
    }

    public static Bitmap viewToBitmap(View view, int widthSpec, int heightSpec, int radius) {
        return viewToBitmap(view, widthSpec, heightSpec, (float) radius);
    }

    /**
     * Renders the view at exactly widthSpec by heightSpec pixels into a pooled bitmap. The
     * arguments are pixel sizes, wrapped here in EXACTLY MeasureSpecs. A non-zero radius copies
     * the render through a rounded-rectangle mask into a fresh bitmap and returns the unmasked
     * render to the pool.
     */
    public static Bitmap viewToBitmap(View view, int widthSpec, int heightSpec, float radius) {
        view.measure(View.MeasureSpec.makeMeasureSpec(widthSpec, View.MeasureSpec.EXACTLY)
                , View.MeasureSpec.makeMeasureSpec(heightSpec, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap origin = obtainBitmap(view.getContext(), view.getMeasuredWidth(), view.getMeasuredHeight()
                , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(origin);
        view.draw(canvas);
        canvas.setBitmap(null);
        if (radius == 0) {
            return origin;
        }
        Bitmap output = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(output);
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, origin.getWidth(), origin.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The rounded rectangle is the mask, and SRC_IN then keeps the rendered view only inside
        // its corners.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(origin, rect, rect, paint);
        canvas.setBitmap(null);
        if (output != origin) {
            recycleBitmap(view.getContext(), origin);
        }
        return output;
    }

    /**
     * Scales both axes by the same factor with filtering, so a 400x200 render at scale 0.5 gives
     * 200x100. The unscaled render is not returned to the pool here.
     */
    public static Bitmap viewToScaledBitmap(View view, int widthSpec, int heightSpec, float radius, float scale) {
        Bitmap origin = viewToBitmap(view, widthSpec, heightSpec, radius);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    /**
     * Takes a bitmap of the given size and config from Glide's pool when a context is present, and
     * allocates a new one when there is no context or the pool gives nothing. Bitmaps obtained
     * here can go back to the pool through recycleBitmap.
     */
    public static Bitmap obtainBitmap(Context context, int width, int height, Bitmap.Config config) {
        Bitmap result = null;
        if (context != null) {
            result = Glide.get(context).getBitmapPool().get(width, height, config);
        }
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }
        return result;
    }

    /**
     * Returns a new mutable bitmap that holds a slightly blurred alpha mask of src with src drawn
     * on top. extractAlpha fills offset with where src sits relative to the mask, usually negative
     * because the blur widens it, and drawing at that offset lines the image up with its shadow.
     */
    public static Bitmap createShadow(Context context, Bitmap src) {
        BlurMaskFilter filter = new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.NORMAL);
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.color_image_shadow));
        paint.setAlpha(250);
        paint.setMaskFilter(filter);
        int[] offset = new int[2];
        Bitmap shadow = src.extractAlpha(paint, offset)
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(shadow);
        canvas.drawBitmap(src, offset[0], offset[1], null);
        canvas.setBitmap(null);
        return shadow;
    }

    /**
     * Draws the drawable at its intrinsic size, then erases everything outside a rounded
     * rectangle: DST_IN keeps existing pixels only where the rectangle is drawn. Drawables with no
     * positive intrinsic size give null.
     */
    public static Bitmap roundDrawable(int radius, Context context, Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = obtainBitmap(context, width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        RectF roundRect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(roundRect, radius, radius, paint);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Same as roundDrawable without the rounding, and likewise gives null when the intrinsic width
     * or height is not positive.
     */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = obtainBitmap(context, width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Only a BitmapDrawable is tinted; any other drawable is drawn plainly with no gradient. For a
     * bitmap, the gradient is composed over the bitmap shader with SRC_ATOP, so the gradient
     * colours replace the image's colours while its alpha is kept.
     */
    public static Bitmap drawableToGradientBitmap(Context context, Drawable drawable, GradientSpec gradientSpec) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap;
        if (width <= 0 || height <= 0) {
            bitmap = null;
        } else {
            if (!(drawable instanceof BitmapDrawable)) {
                bitmap = drawableToBitmap(context, drawable);
            } else {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColorFilter(null);
                paint.setShader(null);
                LinearGradient linearGradient = createGradient(gradientSpec, width, height);
                Bitmap temp = ((BitmapDrawable) drawable).getBitmap();
                BitmapShader bitmapShader = new BitmapShader(temp
                        , Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(new ComposeShader(bitmapShader, linearGradient, PorterDuff.Mode.SRC_ATOP));
                bitmap = obtainBitmap(context, width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawRect(0, 0, width, height, paint);
                canvas.setBitmap(null);
            }
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation of an open descriptor to 0, 90, 180 or 270 degrees. Before Android
     * N it returns 0, since ExifInterface's descriptor constructor needs API 24. Mirrored
     * orientations, a missing tag and any read error also give 0.
     */
    public static int getFdExifRotation(FileDescriptor fd) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(fd);
            int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (tag) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception ignore) {
        }
        return rotation;
    }

    public static int getExifRotation(String path) {
        int result = 0;
        if (path.startsWith("content://")) {
            Uri uri = Uri.parse(path);
            ParcelFileDescriptor pdf = null;
            try {
                pdf = WidgetApplication.instance.getContentResolver().openFileDescriptor(uri, "r");
                result = getFdExifRotation(pdf.getFileDescriptor());
            } catch (Exception ignore) {
            } finally {
                if (pdf != null) {
                    try {
                        pdf.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            if (path.startsWith("file://")) {
                path = path.substring(7);
            }
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (tag) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        result = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        result = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        result = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        result = 270;
                        break;
                    default:
                        break;
                }
            } catch (IOException ignore) {
            }
        }
        return result;
    }

    /**
     * Decodes a resource, first reading only its bounds and then downsampling by a power of two. A
     * non-positive requested width or height decodes at full size.
     */
    public static Bitmap decodeSampledResource(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), resId, options);
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                // Doubles while both halved sides, divided by the sample, still reach the request.
                // Example: 2000x1500 with a 400x300 request has halves 1000x750; at sample 2 these
                // are 500 and 375, still at least 400 and 300, so it becomes 4; at 4 they are 250
                // and 187, so it stops, and the decode is 500x375.
                while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Reads the dimensions from the descriptor without decoding pixels, and swaps them for an EXIF
     * rotation of 90 or 270, so a 4000x3000 photo tagged 90 reports 3000x4000. A null descriptor
     * or any exception gives 0x0.
     */
    public static ImageSize getFileDescriptorSize(FileDescriptor fileDescriptor) {
        if (fileDescriptor != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                ImageSize imageSize = new ImageSize(options.outWidth, options.outHeight);
                int rotation = getFdExifRotation(fileDescriptor);
                if (rotation == 90 || rotation == 270) {
                    imageSize.width = options.outHeight;
                    imageSize.height = options.outWidth;
                }
                return imageSize;
            } catch (Exception ignore) {
            }
        }
        return new ImageSize(0, 0);
    }

    /**
     * Returns the displayed size of an image, with width and height swapped for a 90 or 270 degree
     * EXIF rotation. A content URI that cannot be opened gives 0x0.
     */
    public static ImageSize getImageSize(String path) {
        if (path.startsWith("content://")) {
            Uri uri = Uri.parse(path);
            ParcelFileDescriptor pdf = null;
            ImageSize size;
            try {
                pdf = WidgetApplication.instance.getContentResolver().openFileDescriptor(uri, "r");
                size = getFileDescriptorSize(pdf.getFileDescriptor());
            } catch (Exception e) {
                return new ImageSize(0, 0);
            } finally {
                if (pdf != null) {
                    try {
                        pdf.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return size;
        }
        // Asset URIs keep their scheme and go to decodeFile as they are.
        if (path.startsWith("file://") && !path.contains("/android_asset/")) {
            path = path.substring(7);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ImageSize imageSize = new ImageSize(options.outWidth, options.outHeight);
        int rotation = getExifRotation(path);
        if (rotation == 90 || rotation == 270) {
            imageSize.width = options.outHeight;
            imageSize.height = options.outWidth;
        }
        return imageSize;
    }

    /**
     * Hands the bitmap back to Glide's pool when a context is given, and recycles it outright
     * otherwise. Null or recycled bitmaps are ignored, and errors are swallowed. The caller must
     * not use the bitmap afterwards, because the pool may give it to another caller.
     */
    public static void recycleBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        final Bitmap temp = bitmap;
        try {
            if (context != null) {
                Glide.get(context).getBitmapPool().put(temp);
            } else {
                temp.recycle();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Compresses at quality 90 into the stream opened for the URI, which the try block closes.
     * Returns the result of compress, or false if the stream is null or any exception occurs.
     */
    public static boolean saveBitmap(Context context, Uri shareImgPath, Bitmap bitmap
            , Bitmap.CompressFormat format) {
        try (OutputStream fOut = context.getApplicationContext()
                .getContentResolver().openOutputStream(shareImgPath)) {
            if (fOut != null) {
                boolean result = bitmap.compress(format, 90, fOut);
                fOut.flush();
                return result;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Both sides are truncated to int, so 101x50 at 0.5 becomes 50x25. A scale that truncates a
     * side to 0 makes createScaledBitmap throw.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale)
                , (int) (bitmap.getHeight() * scale), true);
    }

    /**
     * Tints src the same way as drawableToGradientBitmap and clips the result to rounded corners.
     * A null or recycled source gives null, and src itself is left untouched.
     */
    public static Bitmap roundGradientBitmap(Context context, Bitmap src, GradientSpec gradientSpec, int cornerRadius) {
        Bitmap bitmap;
        if (src == null || src.isRecycled()) {
            bitmap = null;
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColorFilter(null);
            paint.setShader(null);
            LinearGradient linearGradient = createGradient(gradientSpec, src.getWidth(), src.getHeight());
            BitmapShader bitmapShader = new BitmapShader(src
                    , Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(new ComposeShader(bitmapShader, linearGradient, PorterDuff.Mode.SRC_ATOP));
            bitmap = obtainBitmap(context, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A blend mode acts only inside the shape drawn, so the fill itself is drawn rounded;
            // radius 0 draws the whole rect.
            RectF rectF = new RectF(0, 0, src.getWidth(), src.getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            canvas.setBitmap(null);
        }
        return bitmap;
    }

    /**
     * The bitmap in the ARGB_8888 config (a copy when it is in another one, such as RGB_565 or a
     * hardware bitmap), as the crop screens hand it on; null stays null.
     */
    public static Bitmap normalize(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Bitmap.copy returns null when the conversion fails, and the original is then returned in
        // its own config.
        return copy != null ? copy : bitmap;
    }
}
