package analytics2;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;

import com.bumptech.glide.RequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import app.base.AppRequestBuilder;
import app.base.AppRequestManager;
import app.base.WidgetApplication;
import base.activity.BaseActivity;
import compat.BgPackagePair;
import display.DensityUtils;
import logging.Logger;
import q4.i_2;

public final class WallpaperSetter {

    /**
     * Decodes path at portrait screen size through WidgetBitmapCropper, skipping the memory cache.
     * Any exception gives null.
     */
    public static Bitmap loadBitmap(BaseActivity activity, String path, boolean showGuide) {
        try {
            Point so = DensityUtils.getScreenSize(WidgetApplication.instance);
            // Swaps so x is the shorter side, e.g. 2400x1080 becomes 1080x2400, whatever the
            // current rotation.
            if (so.x > so.y) {
                so = new Point(so.y, so.x);
            }
            return (Bitmap) ((AppRequestBuilder) androidx.activity.q.M(activity).asBitmap().skipMemory()
                    .overrideSize(so.x, so.y)
                    .R(path).D(new WidgetBitmapCropper(activity, showGuide), true))
                    .V().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only if the write succeeded. From N on that means setStream gave a positive id. Before
     * N, which is ignored and the system wallpaper is set. Every exception gives false.
     */
    public static boolean setWallpaperStream(BaseActivity activity, InputStream inputStream, int which) {
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Only the lock wallpaper is cleared before it is written.
                if (which == WallpaperManager.FLAG_LOCK) {
                    manager.clear(which);
                }
                return BgPackagePair.setStream(manager, inputStream, which) > 0;
            } else {
                manager.setStream(inputStream);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * From O on, first tries the decoded bitmap. On failure, or on older versions, loads the image
     * to a file and streams that. False if both fail.
     */
    public static boolean setWallpaperFromPath(BaseActivity activity, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bitmap bitmap = loadBitmap(activity, path, true);
            if (bitmap != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // PNG is lossless, so quality 100 has no effect on size.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
                if (setWallpaperStream(activity, new ByteArrayInputStream(buffer.toByteArray())
						, WallpaperManager.FLAG_SYSTEM)) {
                    return true;
                }
            }
        }
        File saveFile = null;
        try {
            Point so = DensityUtils.getScreenSize(WidgetApplication.instance);
            if (so.x > so.y) {
                so = new Point(so.y, so.x);
            }
            i_2 options = new i_2().D(new WidgetBitmapCropper(activity, true), true);
            AppRequestManager requestManager = androidx.activity.q.M(activity);
            synchronized (requestManager) {
                requestManager.applyDefaultRequestOptions(options);
            }
            RequestBuilder fileBuilder = requestManager.asType(File.class);
            // Shared options that skip the memory cache, created on first use
            if (i_2.C == null) {
                i_2.C = new i_2().z(true).d();
            }
            i_2 skipCacheOptions = i_2.C;
            saveFile = (File) ((AppRequestBuilder) fileBuilder).a(skipCacheOptions)
                    .overrideSize(so.x, so.y)
                    .R(path).W(so.x, so.y).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The load failed, so nothing can be set.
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
