/*
 * Runs one deferred unit of work, chosen by an integer code, and casts the two captured arguments
 * to the types that branch needs. Some branches only pass a result to a callback or broadcast a
 * state change. Others refresh UI: the schedule list, collage templates, calendar widget text
 * sizes and the preset import dialog. The heavier branches insert expanded schedule records in one
 * Room transaction, group media files into albums for the image picker, and match downloaded
 * text-layer folders against database rows. Those heavier branches do database or file work where
 * they run and post their results with TaskExecutor.runOnMain.
 */
package app.ads2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.m1_2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import app.bundle.Strings
import app.cache.ScheduleDao
import app.cache.TextLayerTemplateDao
import app.cache.WidgetTextLayerTemplateDaoImpl
import app.download.DownloadManager2
import app.download.DownloadPhase
import app.loader.MimeTecRepository
import app.location.LocationHelper
import logging.Logger
import app.main.Analytics
import app.media.MediaItem
import app.model.WidgetAction
import app.model.WidgetMimeTec
import app.model.WidgetRecord2
import app.model.WidgetRecord3
import app.model.WidgetTextLayer
import app.preset.PresetsFragment
import app.preset.PresetsPermissionCallback
import storage.DownloadPathStore
import executor.TaskExecutor
import app.widget.render.TextLayerStore
import app.util3.PermissionRequester
import app.widget.edit.ContentLoader
import analytics.EventReporter
import app.widget.edit.TaskRunnable
import analytics2.DateAndZipUtils
import analytics2.FileUtils
import analytics2.ListCallback
import analytics2.WidgetImporter
import ui.albums.AlbumItem
import ui.albums.ImageItem
import widget.calendar.CalendarWidget

import com.applovin.impl.wt
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog
import com.telnerex.magicwidgets.edit.schedule.ScheduleManageActivity
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog
import com.telnerex.magicwidgets.jigsaw.CollageTemplateSelectActivity
import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity
import com.telnerex.magicwidgets.module.images.TextLayerPackage
import com.telnerex.magicwidgets.shortcut.AppInfo
import com.telnerex.magicwidgets.tools.ExceptionUtil

import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.HashMap
import java.util.regex.Pattern

/**
 * Runs one of several deferred actions, selected by [posInLauncher], on the two captured arguments.
 */
class ActionRunnable(val posInLauncher: Int, val arg1: Any?, val arg2: Any?) : Runnable {
    /**
     * Each branch casts arg1 and arg2 to the types it expects, so a wrongly paired value throws
     * ClassCastException here. Any posInLauncher outside 14..27 falls into the import-result
     * branch, which ignores arg1.
     */
    override fun run() {
        when (posInLauncher) {
            14 -> {
                // Branch 14 handles a permission that was finally denied. The permission array is
                // only logged, so a null array prints as "null".
                val perms = arg1 as Array<String?>?
                val callback = arg2 as PermissionRequester.ResultCallback?
                Logger.e("dypm", "The permission:" + Arrays.toString(perms) + " final denied")
                // A null callback is allowed, and then only the log line is written.
                if (callback != null) {
                    callback.onResult(false)
                }
            }
            15 -> {
                val c = arg1 as Context
                val t = arg2 as WidgetAction
                // The broadcast stays inside the process. The extra holds the enum ordinal, not
                // the name, so receivers must map the integer back, and reordering the
                // WidgetAction constants changes what they read.
                val intent = Intent("com.telnerex.magicwidgets.notify_task_state")
                intent.putExtra("task_name", t.ordinal)
                LocalBroadcastManager.getInstance(c).sendBroadcast(intent)
            }
            16 -> {
                // These casts are unchecked because generic types are erased. A wrongly typed list
                // only fails later, when the callback reads its elements.
                val dueCallback = arg1 as ContentLoader.LoadCallback<Any?>
                val dueArgs = arg2 as ArrayList<Any?>
                dueCallback.onLoaded(dueArgs)
            }
            17 -> {
                val wordCallback = arg1 as MimeTecRepository.WordCallback
                // A null word is passed to the callback unchanged.
                val word = arg2 as WidgetMimeTec?
                wordCallback.onWordFetched(word)
            }
            18 -> {
                val context = arg1 as Context
                val locationCallback = arg2 as (Boolean) -> Unit
                // The callback receives true once startLocationUpdates returns. If that call
                // throws, the callback is never invoked.
                LocationHelper.startLocationUpdates(context)
                locationCallback.invoke(true)
            }
            19 -> {
                val schedule = arg1 as ScheduleEditDialog
                val scheduleName = arg2 as String
                // Mode 2 creates a new schedule. Otherwise an existing schedule, if one is set, is
                // updated. When neither applies, the branch does nothing.
                if (schedule.mode == 2) {
                    // A template record is built from the dialog fields. Day is the start of the
                    // start date's day, and the start and end times are cut to whole minutes.
                    val record: WidgetRecord2 = WidgetRecord2()
                    record.event = scheduleName
                    record.day =
                        DateAndZipUtils.getStartOfDay(schedule.startDate)
                    record.startTime =
                        DateAndZipUtils.clearSecondsAndMillis(schedule.startDate)
                    record.endTime =
                        DateAndZipUtils.clearSecondsAndMillis(schedule.endDate)
                    record.cycle = schedule.repeatType
                    record.color = schedule.colorItem
                    // The colorItem!! in the log message throws if no color is set, and this
                    // happens before anything is inserted.
                    Logger.e(
                        "a",
                        "select cycle:" + schedule.repeatType
                            .toString() + ", color:" + schedule.colorItem!!.type
                    )
                    // Every record returned by expandSchedules is inserted in the batch below.
                    val list: ArrayList<WidgetRecord2> = schedule.expandSchedules(record)
                    val scheduleDao = DBDataManager.getDatabase(schedule.context)
                        .getScheduleDao() as ScheduleDao
                    // The DAO's database and insertion adapter are used directly, so the whole
                    // list is written inside one transaction: all of it is committed or none of
                    // it.
                    val database = scheduleDao.__db
                    // This throws if the current thread is inside a suspending Room transaction.
                    database.assertNotSuspendingTransaction()
                    database.beginTransaction()
                    // endTransaction always runs from the finally block. If the insert throws,
                    // setTransactionSuccessful is never reached, the batch rolls back, and the
                    // exception skips the main-thread step and the analytics event.
                    val id: LongArray = try {
                        val insertedIds = scheduleDao.__insertionAdapterOfRecord.insertAndReturnIdsArray(list)
                        database.setTransactionSuccessful()
                        insertedIds
                    } finally {
                        database.endTransaction()
                    }
                    Logger.e("a", "insert data : " + id.size)
                    // The main-thread follow-up runs only if at least one row id came back. An
                    // empty expansion skips it, but the save event is still sent.
                    if (id.isNotEmpty()) {
                        TaskExecutor.runOnMain(m1_2(schedule, 22))
                    }
                    Strings.sendBundleEvent(
                        "click_save_on_add_schedule_page",
                        "click_save_on_add_schedule_page"
                    )
                } else if (schedule.schedule != null) {
                    Logger.e(
                        "a",
                        "update schedule, start[" + schedule.schedule!!.id + "]" + ",cycle[" + schedule.schedule!!.cycle + "]" + ", end[" + schedule.schedule!!.groupId + "]"
                    )
                    // The update itself runs in the background with the existing schedule, the
                    // dialog and the new name. The analytics bundle below is sent without waiting
                    // for it.
                    TaskExecutor.runInBackground(
                        androidx.emoji2.text.g(
                            schedule.schedule!!, schedule, scheduleName, 11
                        )
                    )
                    val cycle = schedule.repeatType
                    val bundle = Bundle()
                    // The bundle key is the event name and the value is the repeat cycle's name,
                    // or "unknown" when no repeat type is selected.
                    bundle.putString(
                        "click_save_on_edit_schedule_page",
                        if (cycle == null) "unknown" else cycle.name
                    )
                    EventReporter.report(bundle)
                }
            }
            20 -> {
                // Branch 20 receives a page of older schedule items for the manage screen.
                val a = arg1 as ScheduleManageActivity
                val items = arg2 as ArrayList<ScheduleManageActivity.ScheduleItem>
                // Both loading flags are cleared before the released check, so they are reset even
                // when the result is thrown away.
                a.loadingOlder = false
                a.loadingNewer = false
                if (!a.released) {
                    // An empty page moves the window further back by rangeMillis. For example, an
                    // oldest date of 1 March with a 7-day range becomes 22 February, so the next
                    // request covers earlier dates. The !! on oldestLoadedDate throws if it was
                    // never set.
                    if (items.isEmpty()) {
                        a.oldestRequestedDate = a.oldestLoadedDate
                        a.oldestLoadedDate = Date(a.oldestLoadedDate!!.time - a.rangeMillis)
                    } else {
                        // Older items are put in front at index 0, and notifyItemRangeInserted(0,
                        // size) tells the RecyclerView that exactly those positions were added.
                        a.adapter!!.items.addAll(0, items)
                        a.adapter!!.notifyItemRangeInserted(0, items.size)
                        a.oldestRequestedDate = a.oldestLoadedDate
                        // The new oldest boundary is the start time of the adapter element at
                        // index 1. That element must be a ScheduleItem with a non-null schedule,
                        // or this throws.
                        a.oldestLoadedDate =
                            (a.adapter!!.items[1] as ScheduleManageActivity.ScheduleItem)
                                .schedule!!.startTime
                    }
                }
            }
            21 -> {
                // Branch 21 replaces the collage template list. ctx!! throws on a null activity.
                val ctx = arg1 as CollageTemplateSelectActivity?
                val data = arg2 as List<Nothing>?
                val adapter = ctx!!.adapter
                // The list is replaced only when the adapter exists. A null data list leaves it
                // empty.
                if (adapter != null) {
                    val items = adapter.items
                    items.clear()
                    if (data != null) {
                        items.addAll(data)
                    }
                    // The whole list changed, so a full refresh is signalled rather than a range
                    // change.
                    adapter.notifyDataSetChanged()
                }
            }
            22 -> {
                val pickerActivity = arg1 as ImagePickerActivity
                val mediaItems = arg2 as ArrayList<MediaItem>?
                val imageItems = ArrayList<ImageItem>()
                val addAlbumList = ArrayList<AlbumItem>()
                // The jigsaw folder name is the last segment of the download path, which ends in a
                // separator. For example, "/sdcard/Pictures/JigsawImage/" loses its trailing slash
                // and yields "JigsawImage". An empty path gives "".
                val downloadPath = DownloadPathStore.getPath("/JigsawImage/")
                val jigsawPath: String
                if (!TextUtils.isEmpty(downloadPath)) {
                    val prefixPath =
                        downloadPath.substring(0, downloadPath.length - 1)
                    jigsawPath =
                        prefixPath.substring(prefixPath.lastIndexOf("/") + 1)
                } else {
                    jigsawPath = ""
                }
                val dcimPath: String = Environment.DIRECTORY_DCIM
                var isCamera = false
                var isJigsawMade = false
                // topIndex counts the pinned albums at the front of the list: jigsaw output,
                // Camera and DCIM subfolders.
                var topIndex = 0
                // Jigsaw output, Camera and DCIM albums are kept at the top of the album list.
                for (mediaItem in mediaItems!!) {
                    try {
                        val itemPath = (mediaItem as MediaItem).path
                        val itemPathFile = File(itemPath)
                        // Items with an empty path, or whose file no longer exists, are skipped
                        // and create neither an album nor an image.
                        if (itemPath == "" || !itemPathFile.exists()) continue
                        val uriString: String = mediaItem.uri.toString()
                        // Example: ".../DCIM/Camera/a.jpg" gives path ".../DCIM/Camera", mName
                        // "Camera", mPath ".../DCIM" and pattern "DCIM". Camera is tested before
                        // DCIM, so this folder counts as Camera.
                        val path = itemPath.substring(0, itemPath.lastIndexOf("/"))
                        var album: AlbumItem? = null
                        // An existing album is found by a linear search on its directory path.
                        for (k in addAlbumList.indices) if ((addAlbumList[k] as AlbumItem).path == path) {
                            album = addAlbumList[k] as AlbumItem
                            break
                        }
                        val curIndex: Int
                        if (album == null) {
                            // A new album's id is the list size before it is added. Ids stay
                            // unique even though pinned albums are inserted at the front and shift
                            // list positions.
                            curIndex = addAlbumList.size
                            val i = path.lastIndexOf("/")
                            val mName = path.substring(path.lastIndexOf("/") + 1)
                            val mPath = path.substring(0, i)
                            val pattern = mPath.substring(mPath.lastIndexOf("/") + 1)
                            // Jigsaw output always goes to index 0, pushing any Camera or DCIM
                            // entries already seen down by one.
                            if (mName.equals(jigsawPath, ignoreCase = true)) {
                                addAlbumList.add(0, AlbumItem(curIndex, mName, path, uriString))
                                isJigsawMade = true
                                topIndex++
                            } else if ("Camera".equals(
                                    mName,
                                    ignoreCase = true
                                )
                            ) {
                                // Camera goes right after the jigsaw album if one has been seen,
                                // otherwise first.
                                addAlbumList.add(
                                    if (isJigsawMade) 1 else 0,
                                    AlbumItem(curIndex, mName, path, uriString)
                                )
                                isCamera = true
                                topIndex++
                            } else if (dcimPath.equals(pattern, ignoreCase = true)) {
                                val albumItem = AlbumItem(curIndex, mName, path, uriString)
                                // The DCIM subfolder goes at index 2 when both Camera and jigsaw
                                // albums exist, at index 0 when neither does, and at index 1 when
                                // exactly one does.
                                if (isCamera && isJigsawMade) addAlbumList.add(
                                    2,
                                    albumItem
                                ) else if (!isCamera && !isJigsawMade) addAlbumList.add(
                                    0,
                                    albumItem
                                ) else addAlbumList.add(1, albumItem)
                                topIndex++
                            } else {
                                val item = AlbumItem(curIndex, mName, path, uriString)
                                addAlbumList.add(item)
                            }
                        } else {
                            // A repeat directory reuses the album id and adds one to its photo
                            // count.
                            curIndex = album.id
                            album.photoCount = album.photoCount + 1
                        }
                        // The image carries the album id in both id positions.
                        val imageItem = ImageItem(curIndex, uriString, curIndex)
                        imageItems.add(imageItem)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val albumIds = ArrayList<Int>()
                // Only the ids of the first topIndex entries, the pinned albums, are collected.
                for (i in 0 until topIndex) albumIds.add(addAlbumList[i].id)
                // The album list, the images and the pinned ids are passed to the main thread
                // together with the picker activity.
                TaskExecutor.runOnMain(wt(pickerActivity, addAlbumList, imageItems, albumIds, 5))
            }
            23 -> {
                val widget = arg1 as CalendarWidget
                val view = arg2 as View
                val timeTextView = view.findViewById<View?>(
                    R.id.mw_time
                )
                // The is check also rules out null. For each time view found, a layout is
                // requested, its text size is fitted and the sizes are applied to the whole view.
                if (timeTextView != null && timeTextView is TextView) {
                    view.requestLayout()
                    widget.fitTextSize(timeTextView)
                    widget.applyTextSizesToViews(view)
                }

                // Also handle mw_time_clock
                val timeClockTextView = view.findViewById<View?>(
                    R.id.mw_time_clock
                )
                // If both time views exist, applyTextSizesToViews runs twice, once after each view
                // is fitted.
                if (timeClockTextView != null && timeClockTextView is TextView) {
                    view.requestLayout()
                    widget.fitTextSize(timeClockTextView)
                    widget.applyTextSizesToViews(view)
                }
            }
            24 -> {
                // Branch 24 rebuilds the list of installed text-layer templates from the download
                // folders and the template table.
                val textLayerTemplateDao = arg1 as TextLayerTemplateDao
                val ctx = arg2 as Context?
                val textLayerFilePathList: ArrayList<String>? =
                    DownloadPathStore.listPaths("/TextLayer")
                val textLayerLists = ArrayList<WidgetTextLayer>()
                // The !! throws if listPaths returns null. Empty entries are skipped.
                for (dirPath in textLayerFilePathList!!) {
                    if (!TextUtils.isEmpty(dirPath)) {
                        val dirFile = File(dirPath)
                        val fileList = dirFile.list()
                        // A path that is not a readable directory gives a null listing and is
                        // skipped.
                        if (fileList == null) continue
                        // Template folders are named by their numeric id.
                        val idList = ArrayList<String>()
                        for (fileName in fileList) {
                            // Only entries whose names are numeric are taken as template ids.
                            // Names such as "config.json" are left out of the query.
                            val pattern =
                                Pattern.compile("-?\\d+(\\.\\d+)?")
                            if (pattern.matcher(fileName).matches()) idList.add(fileName)
                        }
                        val idLongList =
                            idList.map { obj: String -> obj.toLong() }
                        val daoImpl = textLayerTemplateDao as WidgetTextLayerTemplateDaoImpl
                        val builder =
                            StringBuilder("SELECT * FROM mw_widget_text_layer_template WHERE mw_widget_text_layer_template.id in (")
                        val size = idLongList.size
                        // One placeholder is added per id, so three ids give "in (?,?,?)". The ids
                        // are bound to indices 1 to 3, because SQLite parameters start at 1.
                        appendPlaceholders(builder, size)
                        val query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 0)
                        var index = 1
                        for (templateId in idLongList) {
                            if (templateId == null) {
                                query.bindNull(index)
                            } else {
                                query.bindLong(index, templateId)
                            }
                            index++
                        }
                        val database = daoImpl.__db
                        database.assertNotSuspendingTransaction()
                        // The query runs on the calling thread, with the same
                        // suspending-transaction guard as the insert in branch 19.
                        val cursor = androidx.room.util.query(database, query, false, null)
                        // The cursor and query are released in the finally block, even if a column
                        // lookup throws because a column is missing.
                        val textLayerList: ArrayList<WidgetTextLayer> = try {
                            val idColumn = getColumnIndexOrThrow(cursor, "id")
                            val previewZhColumn = getColumnIndexOrThrow(cursor, "preview_url_zh")
                            val previewEnColumn = getColumnIndexOrThrow(cursor, "preview_url_en")
                            val zipUrlColumn = getColumnIndexOrThrow(cursor, "zip_url")
                            val vipColumn = getColumnIndexOrThrow(cursor, "vip")
                            val templates = ArrayList<WidgetTextLayer>(cursor.count)
                            while (cursor.moveToNext()) {
                                val template = WidgetTextLayer()
                                // Template columns are stored in reused fields: the id in
                                // createdTime, zip_url in fontName and vip in visible. Later code
                                // reads them back by these names.
                                template.createdTime = cursor.getLong(idColumn)
                                template.title = cursor.getString(previewZhColumn)
                                template.text = cursor.getString(previewEnColumn)
                                template.fontName = cursor.getString(zipUrlColumn)
                                template.visible = cursor.getInt(vipColumn) != 0
                                templates.add(template)
                            }
                            templates
                        } finally {
                            cursor.close()
                            query.release()
                        }
                        val textLayerMap =
                            HashMap<String, WidgetTextLayer?>()
                        for (textLayer in textLayerList) {
                            // Rows are keyed by the id as a decimal string to match folder names.
                            // A folder named "007" does not match the id 7.
                            textLayerMap[textLayer.createdTime.toString()] = textLayer
                        }
                        // Every entry is checked again. Only names with a matching row are
                        // processed, and all others are left on disk untouched.
                        for (fileName in fileList) {
                            val filePath = dirPath + File.separator + fileName

                            val textLayer = textLayerMap[fileName]
                            if (textLayer != null) {
                                val templateId = textLayer.createdTime
                                // The package name is the file name of the zip URL.
                                val name = FileUtils.getFileName(textLayer.fontName)
                                val vip = textLayer.visible
                                var textLayerPackage: TextLayerPackage? = null
                                if (FileUtils.exists(filePath)) {
                                    val file = File(filePath)
                                    if (file.isDirectory) {
                                        val configPath = Strings.concat(filePath, "/config.json")
                                        if (FileUtils.exists(filePath)) {
                                            // A null result means config.json could not be parsed.
                                            textLayerPackage = TextLayerStore.parsePackage(ctx, configPath)
                                            if (textLayerPackage != null) {
                                                textLayerPackage.id = templateId
                                                textLayerPackage.isVip = vip
                                                textLayerPackage.name = name
                                                val packageFiles = file.list()
                                                if (packageFiles != null) {
                                                    // Every other file in the folder is registered by
                                                    // its name and path. config.json itself is left out.
                                                    for (packageFile in packageFiles) {
                                                        if (!TextUtils.isEmpty(packageFile)
                                                            && !TextUtils.equals(packageFile, "config.json")
                                                        ) {
                                                            textLayerPackage.putFile(
                                                                packageFile,
                                                                filePath + "/" + packageFile
                                                            )
                                                        }
                                                    }
                                                    // A package that fails isValid is treated like one
                                                    // that never loaded.
                                                    if (!textLayerPackage.isValid()) {
                                                        textLayerPackage = null
                                                    }
                                                } else {
                                                    textLayerPackage = null
                                                }
                                            }
                                        }
                                    }
                                }
                                // A folder with a database row whose package could not be built,
                                // including a path that is not a directory, is deleted
                                // recursively, so later scans do not see it.
                                if (textLayerPackage != null) {
                                    textLayer.textLayer = textLayerPackage
                                    textLayerLists.add(textLayer)
                                } else {
                                    val file = File(filePath)
                                    FileUtils.deleteRecursively(file)
                                }
                            }
                        }
                    }
                }

                // The templates from all folders are posted to the main thread once, after the
                // scan finishes.
                TaskExecutor.runOnMain(TaskRunnable(textLayerLists, 10))
            }
            25 -> {
                val manager = arg1 as DownloadManager2
                val url = arg2 as String?
                manager.pendings[url]?.let { task ->
                    task.callback?.invoke(task.task)
                    task.state = DownloadPhase.Success
                }
            }
            26 -> {
                val context = arg1 as Context
                // Branch 26 passes a possibly null record on to the notification.
                val record = arg2 as WidgetRecord3?
                TaskConfigDialog.showNotification(context, record)
            }
            27 -> {
                val listener = arg1 as ListCallback?
                val result = arg2 as ArrayList<AppInfo>?
                listener?.onResult(result)
            }
            else -> {
                // This is the default branch, for the widget import result. The listener is read
                // from WidgetImporter, and if it is null nothing happens. A null exception means
                // the import succeeded.
                val listener = WidgetImporter.listener
                val ex = arg2 as Exception?
                if (listener != null) {
                    // The cast throws ClassCastException if the listener is any other
                    // implementation.
                    val fragment = (listener as PresetsPermissionCallback).fragment
                    if (ex == null) {
                        // Presets are reloaded so the imported widget appears, and
                        // ensureImportDialog runs first because the dialog views below may not
                        // exist yet.
                        fragment.viewModel?.loadPresets()

                        fragment.ensureImportDialog()
                        if (fragment.importMessage != null) {
                            fragment.importMessage!!.setText(R.string.mw_import_widget_successful)
                        }
                        if (fragment.importStatusImage != null) {
                            fragment.importStatusImage!!.setImageResource(R.drawable.mw_icon_import_successful)
                        }
                        if (fragment.importConfirm != null) {
                            fragment.importConfirm!!.visibility = View.VISIBLE
                        }
                        // The dialog is shown only if it is not already showing, so a second show
                        // is avoided.
                        if (fragment.importDialog != null && !fragment.importDialog!!.isShowing) {
                            fragment.importDialog!!.show()
                        }
                        Analytics.logEvent("import_widget_success", "import_widget_success")
                    } else {
                        val errorCode =
                            if (ex is ExceptionUtil.ImportFailedException) {
                                ex.code
                            } else {
                                -1
                            }
                        PresetsFragment.showImportFailure(fragment, errorCode)
                        Analytics.reportImportFailure(errorCode)
                    }
                }
            }
        }
    }
}
