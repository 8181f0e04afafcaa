/*
 * Sets the system wallpaper from an image path. The image is loaded through Glide at the screen's
 * portrait size and passed through WidgetBitmapCropper, then handed to WallpaperManager as a
 * stream. From Android O an in-memory PNG is tried first, and a Glide file download is the
 * fallback. The Glide calls block on get(), so these methods must run off the main thread.
 */
package analytics2;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import app.base.WidgetApplication;
import com.telnerex.magicwidgets.base.BaseActivity;
import display.DensityUtils;
import logging.Logger;

public final class WallpaperSetter {

    public static Bitmap loadBitmap(BaseActivity activity, String path, boolean showGuide) {
        try {
            Point so = DensityUtils.getScreenSize(WidgetApplication.instance);
            // Normalizes to portrait so the width never exceeds the height: a reported 2340x1080
            // becomes 1080x2340.
            if (so.x > so.y) {
                so = new Point(so.y, so.x);
            }
            return Glide.with(activity).asBitmap().skipMemoryCache(true)
                    .override(so.x, so.y)
                    .load(path).transform(new WidgetBitmapCropper(activity, showGuide))
                    .submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * From Android N, which chooses the target, the lock-screen wallpaper is cleared first, and a
     * positive id from setStream means success. Earlier versions set the system wallpaper
     * regardless of which and report true when nothing throws. Any exception gives false.
     */
    public static boolean setWallpaperStream(BaseActivity activity, InputStream inputStream, int which) {
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (which == WallpaperManager.FLAG_LOCK) {
                    manager.clear(which);
                }
                return manager.setStream(inputStream, null, true, which) > 0;
            } else {
                manager.setStream(inputStream);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean setWallpaperFromPath(BaseActivity activity, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bitmap bitmap = loadBitmap(activity, path, true);
            if (bitmap != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // PNG keeps the cropped bitmap lossless, at the cost of holding the whole encoded
                // image in memory.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
                if (setWallpaperStream(activity, new ByteArrayInputStream(buffer.toByteArray())
						, WallpaperManager.FLAG_SYSTEM)) {
                    return true;
                }
            }
        }
        // Reached before Android O or when the in-memory attempt fails. Glide fetches the image as
        // a file with the same cropper and size, and that file is streamed to the wallpaper.
        File saveFile = null;
        try {
            Point so = DensityUtils.getScreenSize(WidgetApplication.instance);
            if (so.x > so.y) {
                so = new Point(so.y, so.x);
            }
            RequestOptions options = new RequestOptions().transform(new WidgetBitmapCropper(activity, true));
            RequestManager requestManager = Glide.with(activity);
            RequestBuilder<File> fileBuilder = requestManager.as(File.class).apply(options);
            // Shared options that skip the memory cache, created on first use
            RequestOptions skipCacheOptions = RequestOptions.skipMemoryCacheOf(true);
            saveFile = fileBuilder.apply(skipCacheOptions)
                    .override(so.x, so.y)
                    .load(path).submit(so.x, so.y).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (saveFile == null) {
            return false;
        }
        try {
            return setWallpaperStream(activity, new FileInputStream(saveFile), WallpaperManager.FLAG_SYSTEM);
        } catch (FileNotFoundException e) {
            if (Logger.enabled) {
                Log.i("MagicWidgets", Logger.format("wallP", "setWallpaperPath "), e);
            }
        }
        return false;
    }

}
