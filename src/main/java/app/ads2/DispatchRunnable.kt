/*
 * Runs one of many unrelated jobs behind a single Runnable type: the constructor stores an integer
 * flag and two untyped slots, and run picks a branch by flag, casts the slots and does that
 * branch's work. Some branches only forward a value to a callback or a view. Others do blocking
 * database or file work first, such as loading templates and presets, deleting a task, zipping a
 * widget for export and migrating stored paths. Several branches then hand their result on by
 * posting another runnable through TaskExecutor.post, so each caller must pair the flag with
 * objects of the types that branch casts to.
 */
package app.ads2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.m1_2

import app.cache.TemplateDao
import app.util.AppUtils
import dashboard.DashboardWidget
import storage.DownloadPathStore
import executor.TaskExecutor
import app.font.FontManager
import logging.Logger
import app.base.WidgetApplication
import app.model.WidgetData
import app.model.WidgetState
import app.model2.WidgetType
import zenterix.ZenteRixBinder
import app.templates.TemplateRepository
import app.util3.PermissionRequester
import app.widget.edit.ContentLoader
import app.widget.suit3.BaseWidgetProvider
import widget3.NorsaBexViewModel
import analytics2.WidgetImporter
import analytics2.MigrationHelper.MigrationPreferences
import analytics2.WidgetJsonCodec
import analytics2.DateAndZipUtils
import analytics2.FileUtils
import analytics2.LabeledValues

import com.applovin.impl.au
import com.applovin.impl.bu
import com.inmobi.media.xf_2
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.gif.TaskRunnable
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.Collections

import org.json.JSONException

// Runs one of several deferred actions, selected by mFlag, on mOwner and mArg.
class DispatchRunnable(val mFlag: Int, val mOwner: Any?, val mArg: Any?) :
    Runnable {

    /**
     * Each branch casts mOwner and mArg to the types its flag expects, so a flag paired with the
     * wrong objects fails with ClassCastException only when run, not when constructed. A flag
     * without its own branch does nothing.
     */
    override fun run() {
        // Only flags 0, 1, 14, 15, 16 and 18 to 24 have branches here.
        when (mFlag) {
            // Flag 0 reports an IOException from a JsonRequest to its callback.
            0 -> {
                val jsonRequest = mOwner as JsonRequest
                val ioException = mArg as IOException
                // Flags 0 and 1 both pass error code 0, so the callback can tell an IOException
                // from a JSONException only by the message, which may be null.
                jsonRequest.callback.onError(0, ioException.message)
            }

            1 -> {
                val jsonRequest = mOwner as JsonRequest
                val jSONException = mArg as JSONException
                jsonRequest.callback.onError(0, jSONException.message)

            }

            // Flag 14 treats the permission names in mOwner as finally granted and logs them.
            14 -> {
                val args = mOwner as Array<String>
                val resultCallback = mArg as PermissionRequester.ResultCallback?
                Logger.e(
                    "dypm", "The permission:" + Arrays.toString(args) + " final granted"
                )
                // Always reports true without checking grant state; a null callback is skipped by
                // the safe call.
                resultCallback?.onResult(true)
            }

            // Flag 15: a null list goes to onEmpty, while an empty but non-null list still goes to
            // onLoaded.
            15 -> {
                val sources = mOwner as List<Any?>?
                val loadCallback = mArg as ContentLoader.LoadCallback<Any?>
                if (sources == null) {
                    loadCallback.onEmpty()
                } else {
                    loadCallback.onLoaded(sources)
                }
            }

            // Flag 16 deletes the dialog's task source from the database with a blocking DAO call.
            16 -> {
                val context = mOwner as Context
                val configDialog = mArg as TaskConfigDialog
                val taskSource = configDialog.taskSource
                val database = DBDataManager.getDatabase(context)
                val taskDao = database.taskDao
                val deleteTasks: Int = taskDao.deleteTasks(Collections.singletonList(taskSource))
                // deleteTasks returns the number of removed rows, so the follow-up is posted only
                // when at least one row went away; a task that was already gone posts nothing.
                if (deleteTasks > 0) {
                    TaskExecutor.post(m1_2(configDialog, 24))
                }
            }

            // Flag 18 runs a hand-built Room query for every template of one widget type and posts
            // the list.
            18 -> {
                val templateRepository = mOwner as TemplateRepository
                val widgetType = mArg as WidgetType
                val templateDao = templateRepository.database.templateDao
                // The query has one placeholder, widget_type=?, so the argument count is 1.
                val query = androidx.room.RoomSQLiteQuery.acquire(
                    "SELECT `mw_widget_template`.`id` AS `id`, `mw_widget_template`.`widget_type` AS `widget_type`, `mw_widget_template`.`style` AS `style`, `mw_widget_template`.`bg_image` AS `bg_image`, `mw_widget_template`.`bg_color` AS `bg_color`, `mw_widget_template`.`content_text` AS `content_text`, `mw_widget_template`.`content_extra` AS `content_extra`, `mw_widget_template`.`font_color` AS `font_color`, `mw_widget_template`.`font` AS `font`, `mw_widget_template`.`countdown` AS `countdown`, `mw_widget_template`.`count_time` AS `count_time`, `mw_widget_template`.`vip_widget` AS `vip_widget`, `mw_widget_template`.`weight` AS `weight`, `mw_widget_template`.`create_time` AS `create_time`, `mw_widget_template`.`update_time` AS `update_time`, `mw_widget_template`.`time_unit` AS `time_unit`, `mw_widget_template`.`bg_image_preview` AS `bg_image_preview`, `mw_widget_template`.`bg_image_mid_preview` AS `bg_image_mid_preview`, `mw_widget_template`.`bg_image_preview_en` AS `bg_image_preview_en`, `mw_widget_template`.`bg_image_mid_preview_en` AS `bg_image_mid_preview_en`, `mw_widget_template`.`photo_frame_preview_image` AS `photo_frame_preview_image`, `mw_widget_template`.`photo_frame_zip_url` AS `photo_frame_zip_url`, `mw_widget_template`.`gif_frames` AS `gif_frames`, `mw_widget_template`.`style_version` AS `style_version` FROM mw_widget_template WHERE widget_type=? ORDER BY weight ASC",
                    1
                )
                val typeValue = AppUtils.nameOrEmpty(widgetType)
                // A null value binds SQL NULL, and widget_type=NULL is never true in SQL, so that
                // case yields an empty list.
                if (typeValue == null) {
                    query.bindNull(1)
                } else {
                    query.bindString(1, typeValue)
                }
                val database = templateDao.__db
                // Room check that this blocking query is not run inside a suspending transaction
                // on this thread.
                database.assertNotSuspendingTransaction()
                // Runs the query without copying the cursor and without a cancellation signal.
                val cursor = androidx.room.util.query(database, query, false, null)
                // Reads every template row of this widget type, ordered by weight
                val templates = try {
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                    // from the result, which ends run before anything is posted.
                    val idIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "id")
                    val widgetTypeIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "widget_type")
                    val styleIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "style")
                    val bgImageIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "bg_image")
                    val bgColorIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "bg_color")
                    val contentTextIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "content_text")
                    val contentExtraIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "content_extra")
                    val fontColorIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "font_color")
                    val fontIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "font")
                    val countdownIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "countdown")
                    val countTimeIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "count_time")
                    val vipWidgetIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "vip_widget")
                    val weightIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "weight")
                    val createTimeIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "create_time")
                    val updateTimeIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "update_time")
                    val timeUnitIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "time_unit")
                    val bgImagePreviewIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "bg_image_preview")
                    val bgImageMidPreviewIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "bg_image_mid_preview")
                    val bgImagePreviewEnIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "bg_image_preview_en")
                    val bgImageMidPreviewEnIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "bg_image_mid_preview_en")
                    val photoFramePreviewImageIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "photo_frame_preview_image")
                    val photoFrameZipUrlIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "photo_frame_zip_url")
                    val gifFramesIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "gif_frames")
                    val styleVersionIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "style_version")
                    // Sizes the list to the row count so adding rows does not grow it.
                    val list = ArrayList<WidgetState>(cursor.count)
                    while (cursor.moveToNext()) {
                        // readTemplate maps the row the cursor currently points at.
                        list.add(TemplateDao.readTemplate(cursor))
                    }
                    list
                } finally {
                    cursor.close()
                    query.release()
                }
                TaskExecutor.post(au(templateRepository, widgetType, templates, 9))
            }

            // Flags 19 and 20 run the same body on two different widget types, resizing the
            // mw_time text.
            19 -> {
                val view = mOwner as View
                val widget = mArg as DashboardWidget
                // A missing view returns null and fails the TextView check, so nothing is resized.
                val findViewById = view.findViewById<View?>(R.id.mw_time)
                if (findViewById is TextView) {
                    widget.fitTextSize(findViewById)
                }
            }

            20 -> {
                val view = mOwner as View
                val widget = mArg as ZenteRixBinder
                val findViewById = view.findViewById<View?>(R.id.mw_time)
                if (findViewById is TextView) {
                    widget.fitTextSize(findViewById)
                }
            }

            21 -> {
                val imageView = mOwner as ImageView
                val bitmap = mArg as Bitmap
                imageView.setImageBitmap(bitmap)
            }

            // Flag 22 loads the presets of one widget type and pairs each with what WidgetFactory
            // builds from its content and widget types.
            22 -> {
                val viewModel = mOwner as NorsaBexViewModel
                val widgetType = mArg as WidgetType
                val database = viewModel.mDBManager
                val widgets = database.widgetPresetDao.findByKeys(listOf(widgetType))
                // The !! operators throw NullPointerException for a preset missing contentType or
                // widgetType, and the list is then not posted.
                val items = widgets.map { preset ->
                    Pair(
                        preset,
                        BaseWidgetProvider.WidgetFactory.create(
                            preset.contentType!!,
                            preset.widgetType!!
                        )
                    )
                }
                // postValue may be called off the main thread; observers get the list later on the
                // main thread.
                viewModel.presetsData.postValue(items)
            }

            // Flag 23 packs a widget for export: it gathers labeled file paths, writes the
            // widget's JSON config, zips all of it and posts either the zip Uri or the error.
            23 -> {
                val widget = mOwner as WidgetData
                val observer = mArg as WidgetImporter.ImportObserver
                try {
                    // With timestamp 123 the entry name is MagicWidgets-123, the folder is Files
                    // shared by MagicWidgets-123 and the zip becomes Files shared by
                    // MagicWidgets-123.zip.
                    val outputName = "MagicWidgets-" + widget.timestamp
                    val zipName = "Files shared by " + "MagicWidgets-" + widget.timestamp
                    val outputDir = DownloadPathStore.getPath("/.temp/$zipName")
                    val list = ArrayList<LabeledValues?>()
                    // widget.packageName is packed under the label font only when FontManager does
                    // not report it as built in.
                    if (!FontManager.isBuiltinFont(widget.packageName)) {
                        list.add(
                            LabeledValues(
                                "font", *arrayOf<String?>(
                                    widget.packageName
                                )
                            )
                        )
                    }
                    val bgInfos = widget.bgInfos
                    // Only image backgrounds add paths, and the bgImages entry is added only when
                    // at least one was found.
                    if (bgInfos != null && bgInfos.size > 0) {
                        val bgImages = mutableListOf<String?>()
                        for (info in bgInfos) {
                            if (info.isImgBg) {
                                bgImages.add(info.imgPath)
                            }
                        }
                        if (bgImages.size > 0) {
                            list.add(LabeledValues("bgImages", bgImages))
                        }
                    }
                    val gifPaths = widget.gifPaths
                    if (gifPaths != null && gifPaths.size > 0) {
                        list.add(LabeledValues("gifs", widget.gifPaths))
                    }
                    val photoFrameId = widget.photoFrameId
                    if (photoFrameId != null && (TextUtils.isEmpty(photoFrameId) || !photoFrameId.startsWith(
                            "file:///android_asset"
                        ))
                    ) {
                        list.add(
                            LabeledValues(
                                "photoFrame", *arrayOf<String?>(
                                    widget.photoFrameId
                                )
                            )
                        )
                    }
                    val extra = widget.extra
                    if (extra != null) {
                        // isEmpty is true for null, so a null or empty image1 is added as well;
                        // both images use the label avatar, so two entries can share it.
                        if (TextUtils.isEmpty(extra.image1) || !extra.image1!!.startsWith(
                                "file:///android_asset"
                            )
                        ) {
                            list.add(
                                LabeledValues(
                                    "avatar", *arrayOf<String?>(
                                        extra.image1
                                    )
                                )
                            )
                        }
                        if (TextUtils.isEmpty(extra.image2) || !extra.image2!!.startsWith(
                                "file:///android_asset"
                            )
                        ) {
                            list.add(
                                LabeledValues(
                                    "avatar", *arrayOf<String?>(
                                        extra.image2
                                    )
                                )
                            )
                        }
                    }
                    // The config JSON is written into the temp folder as a file named config.
                    val config = WidgetJsonCodec.toJsonString(widget)
                    val configPath =
                        outputDir + File.separator + "config"
                    var outputStream: BufferedOutputStream? = null
                    try {
                        outputStream =
                            BufferedOutputStream(FileOutputStream(File(configPath)))
                        outputStream.write(config.toByteArray())
                    } catch (e: IOException) {
                        // Rethrown so the finally block still closes the stream and the outer
                        // catch reports the failure to the observer.
                        throw e
                    } finally {
                        FileUtils.closeQuietly(outputStream)
                    }
                    // The config entry has a null label, unlike the other entries.
                    list.add(LabeledValues(null, *arrayOf<String?>(configPath)))
                    val zipPath = "$zipName.zip"
                    val uri = DateAndZipUtils.createZipFile(
                        WidgetApplication.instance, outputName, list, zipPath
                    )
                    // Success posts the observer with the returned Uri and the zip name.
                    TaskExecutor.post(bu(observer, uri, zipPath, 9))
                } catch (throwable: Exception) {
                    // Any Exception from the steps above, including a NullPointerException from
                    // the !! checks, goes to the observer through TaskRunnable with flag 9.
                    TaskExecutor.post(TaskRunnable(9, observer, throwable))
                }
            }

            // Flag 24 copies each legacy directory into the current download root and rewrites the
            // paths stored in the widgets of that group.
            24 -> {
                val preferences = mOwner as MigrationPreferences
                val context = mArg as Context
                Logger.e("v", "start migrate")
                val database = DBDataManager.getDatabase(context)
                val widgetDao = database.widgetPresetDao
                val sources = DownloadPathStore.LegacyDirs.getAll()
                for (from in sources) {
                    if (!TextUtils.isEmpty(from)) {
                        // The target root is getPath with an empty name, and copyDirectory
                        // receives the same root.
                        val to = DownloadPathStore.getPath("")
                        val copy = FileUtils.copyDirectory(
                            from,
                            DownloadPathStore.getPath("")
                        )
                        Logger.e("v", "clone file $copy")
                        if (copy) {
                            // Widgets are rewritten only for a directory whose copy returned true;
                            // a failed copy leaves its rows as they were.
                            val list = widgetDao.findByGroup(from)
                            for (widget in list) {
                                var packageName = widget!!.packageName
                                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(
                                        to
                                    )
                                ) {
                                    // replace changes every occurrence: with from /old/dir and to
                                    // /new/dir, /old/dir/a.ttf becomes /new/dir/a.ttf.
                                    packageName = packageName!!.replace(from, to)
                                }
                                widget.packageName = packageName

                                var bgInfos = widget.bgInfos
                                if (bgInfos != null && !bgInfos.isEmpty() && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(
                                        to
                                    )
                                ) {
                                    val list = mutableListOf<BgInfo>()
                                    for (info in bgInfos) {
                                        var imgPath = info.imgPath
                                        if (!TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(
                                                to
                                            )
                                        ) {
                                            imgPath = imgPath!!.replace(from, to)
                                        }
                                        // Image backgrounds are rebuilt with the new path; any
                                        // other background is kept unchanged, so its rewritten
                                        // path is dropped.
                                        list.add(if (info.isImgBg) BgInfo.createImageBg(imgPath) else info)
                                    }
                                    bgInfos = list
                                }
                                widget.bgInfos = bgInfos
                            }
                            // Writes the whole group back in one call and logs what updateList
                            // returns.
                            val updateList = widgetDao.updateList(list)
                            Logger.e("v", "update db $updateList")
                        }
                    }
                }
                // Reached after the loop whatever each copy returned, then the follow-up is posted
                // with the context.
                Logger.e("v", "success all true")
                TaskExecutor.post(xf_2(context, 2))
            }

        }
    }
}
