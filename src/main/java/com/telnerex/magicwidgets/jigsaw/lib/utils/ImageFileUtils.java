/*
 * Saves a bitmap to disk as JPEG or PNG and returns a file Uri for it. saveImage picks the format
 * from an integer code, and for PNG first refreshes the bitmap's alpha flag by sampling pixels. It
 * then hands off to saveBitmapToFile, which checks free external storage, writes the file and asks
 * the media scanner to index it unless the path lies under the temp folder.
 */
package com.telnerex.magicwidgets.jigsaw.lib.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import app.date.DateFormatUtil;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import storage.DownloadPathStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import errors.BitmapLoadException;
import errors.BitmapSaveIoException;

public class ImageFileUtils {

    /**
     * Samples every 16th pixel in both directions, so a 40x40 bitmap checks columns and rows 0, 16
     * and 32. The bitmap is marked as having alpha as soon as one sampled pixel is not fully
     * opaque; a transparent pixel between samples is not seen.
     */
    public static void updateHasAlpha(Bitmap bitmap)
    {
        boolean alpha = false;
        outer:
        for(int i = 0; i < bitmap.getWidth(); i += 16)
        {
            for(int j = 0; j < bitmap.getHeight(); j += 16)
            {
                int pixel = bitmap.getPixel(i, j);
                // The unsigned shift isolates the alpha byte, and a fully opaque pixel has 255
                // there.
                if((pixel >>> 24) != 255)
                {
                    alpha = true;
                    break outer;
                }
            }
        }
        bitmap.setHasAlpha(alpha);
    }

    public static void scanMediaFile(CollageEditorActivity CollageEditorActivity, String imagePath){
        String fixedPath = "file://".concat(imagePath);
        // The percent sign must be escaped first: if "#" became "%23" before this step, the later
        // pass would turn it into "%2523".
        fixedPath = fixedPath.replaceAll("%", "%25");
        fixedPath = fixedPath.replaceAll("#", "%23");
        fixedPath = fixedPath.replaceAll(" ", "%20");

        Uri imageUri = Uri.parse(fixedPath);

        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
        CollageEditorActivity.sendBroadcast(scanFileIntent);
    }

    public static Uri saveImage(CollageEditorActivity CollageEditorActivity, Bitmap bitmap, String imagePath, String imageTitle, int format) throws BitmapLoadException, BitmapSaveIoException, IOException {
        // Code 0 saves JPEG and code 1 saves PNG; any other code throws BitmapLoadException with
        // an empty message.
        switch (format)
        {
            case 0:
                return saveBitmapToFile(CollageEditorActivity, bitmap, imagePath, imageTitle, ".jpg", Bitmap.CompressFormat.JPEG);
            case 1:
                // Only PNG keeps alpha, so the flag is refreshed before compressing.
                updateHasAlpha(bitmap);
                return saveBitmapToFile(CollageEditorActivity, bitmap, imagePath, imageTitle, ".png", Bitmap.CompressFormat.PNG);
            default:
                throw new BitmapLoadException("");
        }
    }

    public static Uri saveBitmapToFile(CollageEditorActivity CollageEditorActivity, Bitmap bitmap, String imagePath, String imageTitle, String imageType, Bitmap.CompressFormat format) throws BitmapLoadException, BitmapSaveIoException, IOException
    {
        File file = new File(Environment.getExternalStorageDirectory().getPath());
        StatFs stat = new StatFs(file.getPath());
        // Keeps four blocks in reserve. With 4096-byte blocks and 1,282 blocks free, this gives
        // 1,278 * 4096 = 5,234,688 bytes, just under 5,242,880, so the save is refused.
        long av = (stat.getAvailableBlocks() - 4L) * stat.getBlockSize();
        //5MB
        if (av < 1024 * 1024 * 5) {
            throw new BitmapSaveIoException();
        }
        String newFilePath = DateFormatUtil.buildFilePath(imagePath, imageTitle, imageType);
        File dir = new File(imagePath);
        // The result of mkdirs is ignored, so a directory that already exists is fine.
        dir.mkdirs();
        File outputFile = new File(newFilePath);
        try
        {
            outputFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(outputFile);
            // Quality 100 affects only JPEG, since PNG is lossless.
            bitmap.compress(format, 100, fos);
            fos.close();
            // Files under the temp path are written but not announced to the media scanner.
            if (!newFilePath.startsWith(DownloadPathStore.buildPath("/.temp/"))) {
                scanMediaFile(CollageEditorActivity, newFilePath);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new BitmapLoadException("cannot save image");
        }
        return Uri.fromFile(new File(newFilePath));
    }

}
