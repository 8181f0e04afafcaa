/*
 * Reads image and video rows from the external MediaStore volume into MediaItem lists, newest
 * first by DATE_ADDED. Each query builds its projection, a MIME-type selection with its arguments,
 * and a content URI chosen by API level. It then walks the cursor and copies an id-based URI,
 * name, size, MIME type and date into one new MediaItem per row. A null cursor or any Exception
 * ends the walk and returns the rows already added, and the cursor is closed on every path.
 */
package app.sort

import compat.ContentQueries
import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import app.media2.ImageQuerySource
import app.media2.VideoQuerySource
import app.media.MediaItem
import logging.Logger

object MediaStoreQuery {

    /**
     * 查询设备里的所有图片
     *
     * @param contentResolver ContentResolver 用于查询
     * @param mGIFFileType true：只查询Gif图片、false 查询静态图片（不包含Gif）
     * @return 包含图片信息的集合 ArrayList<MediaItem>
     */
    @JvmStatic
    fun queryImages(contentResolver: ContentResolver, mGIFFileType: Boolean): ArrayList<MediaItem> {
        // Only these five columns are read; each must be present, because the index lookups below
        // throw for a missing one.
        val IMAGE_PROJECTION = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED
        )

        val IMAGE_SELECTION_GIF_ONLY = (MediaStore.Images.Media.MIME_TYPE + "=?")
        // Three placeholders joined with or; each ? binds the next value of IMAGE_MIME_TYPES in
        // order, while the GIF branch binds GIF_MIME_TYPES to its single placeholder.
        val IMAGE_SELECTION_NO_GIF = (MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?")

        // 选择的向导（图片）
        val IMAGE_SELECTION = if (mGIFFileType) IMAGE_SELECTION_GIF_ONLY else IMAGE_SELECTION_NO_GIF
        // 选择参数，对应 SELECTION
        val IMAGE_SELECTION_ARGS = if (mGIFFileType) ImageQuerySource.GIF_MIME_TYPES else ImageQuerySource.IMAGE_MIME_TYPES
        // DATE_ADDED holds seconds since the epoch, so DESC puts the most recently added files
        // first.
        val IMAGE_SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC"
        // From API 29 the external volume URI is built by name; earlier releases use the fixed
        // external URI. This URI is also the base of every row's item URI.
        val queryUri = if (Build.VERSION.SDK_INT >= 29) MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val list = ArrayList<MediaItem>()
        var cursor: Cursor? = null
        try {
            // A null cursor returns the still-empty list, and finally then has nothing to close.
            cursor = contentResolver.query(
                queryUri,
                IMAGE_PROJECTION,
                IMAGE_SELECTION,
                IMAGE_SELECTION_ARGS,
                IMAGE_SORT_ORDER
            ) ?: return list
            //遍历
            val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            // Indexes are looked up once before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException for a missing column, and the catch below then yields an
            // empty list.
            val nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
            val mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
            val dateAddedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)

            while (cursor.moveToNext()) {

                val imageUri = ContentUris.withAppendedId(queryUri, cursor.getLong(idIndex))
                val name = cursor.getString(nameIndex)
                val size = cursor.getLong(sizeIndex)
                val mimeType = cursor.getString(mimeTypeIndex)
                val dateAdded = cursor.getLong(dateAddedIndex)

                val item = MediaItem()
                item.uri = imageUri
                item.name = name
                item.size = size
                item.mimeType = mimeType
                item.dateAdded = dateAdded
                item.type = 1


                // Logs one line per image row.
                Logger.log("permission", " mime type :  ${mimeType}, ${imageUri}, ${name}")

                list.add(item)
            }

            // Returning inside try still runs finally, so the cursor closes before the list is
            // handed back.
            return list
        } catch (e: Exception) {

        } finally {
            cursor?.close()
        }

        // Reached only after an Exception, with the rows added before it.
        return list
    }

    /**
     * 查询设备里的所有视频
     *
     * @param contentResolver ContentResolver 用于查询
     * @return  ArrayList<MediaItem>
     */
    @JvmStatic
    fun queryVideos(contentResolver: ContentResolver): ArrayList<MediaItem> {
        val VIDEO_PROJECTION = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED
        )
        // A single-placeholder selection bound to VideoQuerySource.VIDEO_MIME_TYPES, sorted newest
        // first as in queryImages.
        val VIDEO_SELECTION = (MediaStore.Video.Media.MIME_TYPE + "=?")
        val VIDEO_SELECTION_ARGS = VideoQuerySource.VIDEO_MIME_TYPES
        val VIDEO_SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC"

        val queryUri =
            if (Build.VERSION.SDK_INT >= 29)
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            else MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        val list = ArrayList<MediaItem>()
        var cursor: Cursor? = null
        try {
            // From API 26 the sort order, selection and selection arguments travel in a Bundle of
            // query args handed to ContentQueries.query; older releases pass the same values to
            // the five-argument query.
            cursor = if (Build.VERSION.SDK_INT >= 26) {
                val queryArgs = Bundle()
                queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
                    VIDEO_SORT_ORDER
                )
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, VIDEO_SELECTION)
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, VIDEO_SELECTION_ARGS)
                // Only the Bundle path carries this extra boolean key, set to true; the pre-26
                // branch has no counterpart.
                queryArgs.putBoolean("android:query-arg-latest-selection-only", true)
                ContentQueries.query(
                    contentResolver,
                    queryUri, VIDEO_PROJECTION, queryArgs
                )
            } else {
                contentResolver.query(
                    queryUri,
                    VIDEO_PROJECTION,
                    VIDEO_SELECTION,
                    VIDEO_SELECTION_ARGS,
                    VIDEO_SORT_ORDER
                )
            } ?: return list


            // 遍历
            val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            // Same index lookups as the image query, made once and throwing for a missing column.
            val nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
            val mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)
            val dateAddedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)

            // Each row becomes one MediaItem whose URI is the row id appended to the video query
            // URI.
            while (cursor.moveToNext()) {
                val videoUri = ContentUris.withAppendedId(queryUri, cursor.getLong(idIndex))
                val name = cursor.getString(nameIndex)
                val size = cursor.getLong(sizeIndex)
                val mimeType = cursor.getString(mimeTypeIndex)
                val dateAdded = cursor.getLong(dateAddedIndex)

                val item = MediaItem()
                item.uri = videoUri
                item.name = name
                item.size = size
                item.mimeType = mimeType
                item.type = 1
                item.dateAdded = dateAdded

                Logger.log("permission", " mime type :  ${mimeType}, ${videoUri}, ${name}")

                list.add(item)
            }

            // As in queryImages, finally closes the cursor before this return completes.
            return list
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        // Reached only after an Exception, with the rows read so far.
        return list
    }
}
