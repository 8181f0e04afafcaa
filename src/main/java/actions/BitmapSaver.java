/*
 * Saves a collage bitmap and returns the saved file's Uri, naming the file after the current time
 * in milliseconds, so saves in different milliseconds get different names.
 */
package actions;

import android.graphics.Bitmap;
import android.net.Uri;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;
import com.telnerex.magicwidgets.jigsaw.lib.utils.ImageFileUtils;

import java.io.IOException;

import errors.BitmapLoadException;
import errors.BitmapSaveIoException;
import storage.DownloadPathStore;

/** Writes a finished collage as a JPEG into the app's Collage folder, named by the time. */
public final class BitmapSaver {
    private BitmapSaver() {
    }

    public static Uri save(CollageEditorActivity activity, Bitmap bitmap)
            throws BitmapLoadException, BitmapSaveIoException {
        try {
            return ImageFileUtils.saveImage(activity, bitmap, DownloadPathStore.getPath("/Collage"),
                    "collage_" + System.currentTimeMillis(), 0);
        } catch (BitmapSaveIoException e) {
            throw e;
        } catch (IOException e) {
            throw new BitmapSaveIoException(e.getMessage());
        }
    }
}
