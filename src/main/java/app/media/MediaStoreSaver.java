/*
 * Creates a MediaStore row for a file under <mediaDir>/MagicWidgets/<packageName> and returns its
 * content Uri, or null. On Android Q and later the folder goes into RELATIVE_PATH; on earlier
 * versions the directory is created on disk and the absolute file path is written to the DATA
 * column. If the first insert returns null, the matching row is looked up, and when its file is
 * gone from disk the row is deleted and the insert tried once more. Finally, the display name
 * actually stored is compared with the requested one, and a mismatching entry is deleted so the
 * method returns null.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.activity.s_2;

import analytics2.FileUtils;

import app.base.WidgetApplication;
import app.tasks.ActivityLauncher;


import app.date.DateFormatUtil;

public class MediaStoreSaver {

    public static Uri insertFile(Uri collectionUri, String mimeType, String mediaDir, String packageName, String fileName) {
        ContentResolver resolver = WidgetApplication.instance.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);

        // The same folder string feeds RELATIVE_PATH and the lookup selection below, so the insert
        // and the query agree on the location.
        String filePath = DateFormatUtil.concat(mediaDir, "/MagicWidgets/", packageName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, filePath);
        } else {
            FileUtils.createDirs(Environment.getExternalStoragePublicDirectory(mediaDir) + "/MagicWidgets/" + packageName);
            // A slash is appended only when packageName lacks one, so "pkg" and "pkg/" both give
            // .../MagicWidgets/pkg/<fileName>.
            values.put(MediaStore.Images.ImageColumns.DATA, Environment.getExternalStoragePublicDirectory(mediaDir) + "/MagicWidgets/" + (packageName.endsWith("/") ? packageName : packageName + "/") + fileName);
        }

        // A null result from insert is what triggers the recovery path below.
        Uri targetUri = resolver.insert(collectionUri, values);
        if (targetUri == null) {
            /** insert()失败：查找表中已有的同名记录 */
            Cursor cursor = null;
            try {
                /** 读取相应的ContentProvider表中记录 */
                cursor = resolver.query(
                        collectionUri,
                        new String[]{"_id", "_data"},
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "relative_path like ? and _display_name=?" : "_data like ?",
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{DateFormatUtil.concat(filePath, "%"), fileName} : new String[]{DateFormatUtil.concat("%", filePath, "/", fileName)},
                        null);

                /** 删除磁盘不存在，但表中存在的记录 */
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                // Only the first matching row is examined; if its file still exists, nothing is
                // deleted and targetUri stays null.
                if (cursor.moveToFirst()) {
                    String filePathOld = cursor.getString(dataColumn);
                    if (!FileUtils.fileExists(filePathOld)) {
                        long id = cursor.getLong(idColumn);
                        Uri deleteUri = ContentUris.withAppendedId(collectionUri, id);
                        try {
                            resolver.delete(deleteUri, null, null);
                            /** 再次尝试保存到MediaStore */
                            targetUri = resolver.insert(collectionUri, values);
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // The cursor is closed even when the query or a column lookup throws; such
                // exceptions are swallowed and the method continues with whatever targetUri holds.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        /** 确认插入的文件名称与指定文件名称相同 */
        String newName = "";
        if (targetUri != null) {
            ContentResolver redirectedContentResolver = WidgetApplication.instance.getContentResolver();
            // Try-with-resources closes this cursor; any failure leaves newName as the empty
            // string for the comparison below.
            try (Cursor cursor = redirectedContentResolver.query(targetUri, new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    newName = (String) ActivityLauncher.getCursorValue(cursor, MediaStore.Images.Media.DISPLAY_NAME, "");
                }
            } catch (Exception ignored) {
            }
            // On a mismatch the row just created is deleted, so callers receive null rather than a
            // Uri under another name.
            if (!TextUtils.equals(newName, fileName)) {
                resolver.delete(targetUri, null, null);
                targetUri = null;
            }
        }
        return targetUri;
    }
}
