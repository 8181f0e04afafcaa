/*
 * Runs one of six small jobs picked by an integer kind. Each job casts the untyped payload to the
 * class it expects. The jobs fire an analytics callback, apply a wallpaper, rebuild the list of
 * downloaded photo frames, clear a bubble grid's selection, destroy a splash screen's ad loader
 * chain, or import a zipped widget preset from a Uri. The longer jobs pass their results on by
 * posting further tasks to TaskExecutor rather than returning them. A payload that is not an
 * instance of the expected class throws ClassCastException at its cast, and any kind outside 0..5
 * throws IllegalArgumentException.
 */
package app.melnetix

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import app.base.WidgetApplication
import app.widget2.BubbleReleaseWidget
import app.bundle.ViewUtils
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.main.wallpaper.WallPaperDetailActivity
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaper
import com.telnerex.magicwidgets.splash.SplashActivity
import com.telnerex.magicwidgets.tools.ExceptionUtil
import app.cache.PhotoFrameDaoImpl
import app.ads2.TaskDispatcher
import app.model.BackgroundStyle as PhotoFrameEntity
import executor.TaskExecutor
import app.date.DateFormatUtil
import hash.HashUtils
import app.preset.DelayedTask
import app.widget.picker.AnalyticsEvent
import storage.DownloadPathStore
import app.photoframe.DispatchTask
import analytics2.FileUtils
import analytics2.WallpaperSetter
import analytics2.WidgetImporter
import analytics2.DateAndZipUtils as ZipUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/** Runs one of several small posted tasks, chosen by [kind], on [payload]. */
class DispatchRunnable(val payload: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Only the Function1 type is checked by this cast, so a callback with another
                // parameter type fails only when it is invoked.
                val callback = payload as (AnalyticsEvent) -> Unit
                callback.invoke(AnalyticsEvent.SAVE_SUC_AFTER_ONE_VIDEO)
            }
            1 -> {
                val activity = payload as WallPaperDetailActivity
                // The activity must already hold a wallpaper; if it holds none, the !! throws
                // NullPointerException before anything is loaded.
                val wallPaper: WallPaper = activity.wallPaper!!
                val bitmap = WallpaperSetter.loadBitmap(activity, wallPaper.imageUrl, false)
                // A null result or an already recycled bitmap counts as not applied, so no
                // follow-up task is posted.
                val applied = if (bitmap != null && !bitmap.isRecycled) {
                    val stream = ByteArrayOutputStream()
                    // The bitmap is re-encoded to PNG in memory, and PNG ignores the quality value
                    // of 100. The bytes then go to setWallpaperStream as a stream, so the image is
                    // held as both a bitmap and a byte array while this runs.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    WallpaperSetter.setWallpaperStream(activity, ByteArrayInputStream(stream.toByteArray()), 2)
                } else false
                if (applied) {
                    // The DelayedTask is posted only when setWallpaperStream reported success.
                    TaskExecutor.post(DelayedTask(activity, 1))
                }
            }
            2 -> {
                // Scans the downloaded photo frame folders, keeps the valid packages and deletes the rest
                val repository = payload as PhotoFrameRepository
                // Each returned path is a root folder holding one subfolder per frame package;
                // empty entries are skipped below.
                val paths = DownloadPathStore.getPaths("/PhotoFrame")
                val packages: MutableList<PhotoFramePackage> = ArrayList<PhotoFramePackage>()
                for (path in paths) {
                    if (!TextUtils.isEmpty(path)) {
                        // list() returns null for a path that is not a readable directory, and
                        // then that whole root is skipped.
                        val names = File(path).list() ?: continue
                        val dao = repository.photoFrameDao as PhotoFrameDaoImpl
                        val builder = StringBuilder()
                        // Builds an IN query with one placeholder per folder name, so every frame
                        // folder under this root is looked up in the database in one query.
                        builder.append("SELECT * FROM mw_photo_frame_db WHERE photo_frame_name in (")
                        val length = names.size
                        androidx.room.util.appendPlaceholders(builder, length)
                        // The pooled query takes one argument per name and must be released, which
                        // the finally block below does.
                        val query = androidx.room.RoomSQLiteQuery.acquire(builder.append(")").toString(), length + 0)
                        var i = 1
                        for (name in names) {
                            // Room bind indexes are 1-based, so with three names the bindings go
                            // to indexes 1, 2 and 3.
                            if (name == null) query.bindNull(i) else query.bindString(i, name)
                            i++
                        }
                        val database = dao.__db
                        // Room rejects a blocking query made inside a suspending transaction, and
                        // this assertion makes such a call fail at once.
                        database.assertNotSuspendingTransaction()
                        val cursor = androidx.room.util.query(database, query, false, null)
                        val entities: List<PhotoFrameEntity> = try {
                            // Each column index is resolved once before the loop;
                            // getColumnIndexOrThrow throws if the result lacks any of these
                            // columns.
                            val nameIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "photo_frame_name")
                            val bgPreviewIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "bg_image_preview")
                            val bgMidPreviewIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "bg_image_mid_preview")
                            val previewIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "photo_frame_preview_image")
                            val zipUrlIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "photo_frame_zip_url")
                            val vipIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "vip_frame")
                            val result = ArrayList<PhotoFrameEntity>(cursor.count)
                            while (cursor.moveToNext()) {
                                val entity = PhotoFrameEntity()
                                entity.name = cursor.getString(nameIndex)
                                entity.backgroundImage = cursor.getString(bgPreviewIndex)
                                entity.backgroundPreview = cursor.getString(bgMidPreviewIndex)
                                entity.backgroundThumb = cursor.getString(previewIndex)
                                entity.extra = cursor.getString(zipUrlIndex)
                                // vip_frame is read as an integer, and any non-zero value sets the
                                // entity's selected field, which carries the VIP flag here.
                                val vipValue = cursor.getInt(vipIndex)
                                entity.selected = vipValue != 0
                                result.add(entity)
                            }
                            result
                        } finally {
                            // Closing the cursor and releasing the query in finally returns the
                            // query to Room's pool even when reading a row throws.
                            cursor.close()
                            query.release()
                        }
                        // Maps frame names to VIP flags. A folder with no matching row gets null
                        // from this map, which becomes false below.
                        val vipMap = PhotoFrameRepository.buildVipMap(entities)
                        for (name in names) {
                            // The frame folder path is the root path, a separator and the folder
                            // name.
                            val framePath = androidx.activity.f_2.f(ViewUtils.newBuilder(path), File.separator, name)
                            val vip: Boolean? = vipMap[name]
                            var framePackage: PhotoFramePackage? = null
                            // Only an existing, listable directory can become a package. A plain
                            // file or an unreadable folder leaves the package null and is deleted
                            // below.
                            if (FileUtils.fileExists(framePath)) {
                                val file = File(framePath)
                                if (file.isDirectory) {
                                    val entries = file.list()
                                    if (entries != null) {
                                        framePackage = PhotoFramePackage()
                                        framePackage.name = file.name
                                        framePackage.path = framePath
                                        framePackage.photoFramePackageVip = vip ?: false
                                        framePackage.isLocalPackage = false
                                        for (entry in entries) {
                                            if (!TextUtils.isEmpty(entry)) {
                                                // Files are recognised by name. photoFrame.json is
                                                // parsed into the package, and a name starting with
                                                // border_large, border_medium or border_small sets
                                                // the path of the matching size config. Other files
                                                // are ignored, and when several files share a
                                                // prefix, the last one listed wins.
                                                if (TextUtils.equals(entry, "photoFrame.json")) {
                                                    PhotoFrameRepository.loadConfig(framePath + "/photoFrame.json", framePackage)
                                                } else if (entry.startsWith("border_large")) {
                                                    framePackage.largeConfig.path = DateFormatUtil.concat(framePath, "/", entry)
                                                } else if (entry.startsWith("border_medium")) {
                                                    framePackage.mediumConfig.path = DateFormatUtil.concat(framePath, "/", entry)
                                                } else if (entry.startsWith("border_small")) {
                                                    framePackage.smallConfig.path = DateFormatUtil.concat(framePath, "/", entry)
                                                }
                                            }
                                        }
                                        if (!framePackage.isValid()) framePackage = null
                                    }
                                }
                            }
                            if (framePackage != null && framePackage.isValid()) {
                                packages.add(framePackage)
                            } else {
                                // Deletion is recursive, so a rejected folder is removed with
                                // everything inside it.
                                FileUtils.deleteRecursively(File(framePath))
                            }
                        }
                    }
                }
                // The packages from all roots are posted together once every root has been
                // scanned; an empty list is posted as well when nothing valid was found.
                TaskExecutor.post(TaskDispatcher(29, repository, packages))
            }
            3 -> {
                val adapter = payload as BubbleReleaseWidget.BubbleGridAdapter
                // The stored selections are cleared and then every item is rebound, so none still
                // shows as selected.
                adapter.getSelections().clear()
                adapter.notifyDataSetChanged()
            }
            4 -> {
                val activity = payload as SplashActivity
                // Both the loader and its chain may be null, and only an existing chain is
                // destroyed.
                val adLoader = activity.adLoader
                if (adLoader != null) {
                    val chain = adLoader.loaderChain
                    if (chain != null) chain.destroy()
                }
            }
            5 -> {
                val uri = payload as Uri
                // The temporary unzip folder is named by a hash of the Uri path.
                val tempDir = DownloadPathStore.getPath("/.temp/" + HashUtils.hash(uri.path))
                val importDirs = WidgetImporter.importDirs
                // The temp folder is registered under the config key before unzipping, and the
                // unzip call receives this map.
                importDirs.put("config", tempDir)
                try {
                    val map = ZipUtils.unzipUriToFolder(uri, importDirs)
                    // A null map means the unzip failed. It is reported through the same
                    // DispatchTask(3, ...) used for a thrown ImportFailedException, with a null
                    // map.
                    if (map == null) {
                        val e = ExceptionUtil.ImportFailedException.ERROR_UNZIP_FILE
                        TaskExecutor.post(DispatchTask(3, null, e))
                    } else {
                        // Success is posted before the config is parsed, so a later parse failure
                        // does not change that outcome and only goes to reportImportError.
                        TaskExecutor.post(DispatchTask(3, map, null))
                        try {
                            val config = WidgetImporter.parseImportConfig(map)
                            if (config != null) {
                                // A parsed config is inserted into the preset table on this thread
                                // and then reported with a null error; a null config is neither
                                // inserted nor reported.
                                DBDataManager.getDatabase(WidgetApplication.instance)
                                    .getWidgetPresetDao().insert(config)
                                WidgetImporter.reportImportError(config, null)
                            }
                        } catch (e: ExceptionUtil.ImportFailedException) {
                            WidgetImporter.reportImportError(null, e)
                        }
                    }
                } catch (e: ExceptionUtil.ImportFailedException) {
                    // This catch gets an ImportFailedException thrown outside the inner parse
                    // block; exceptions of other types propagate out of run().
                    TaskExecutor.post(DispatchTask(3, null, e))
                }
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
