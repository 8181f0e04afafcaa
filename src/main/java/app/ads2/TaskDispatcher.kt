/*
 * Runs one deferred action chosen by an integer code. The constructor stores the code, a receiver
 * and one argument, and run() casts the receiver and argument to the types that code expects
 * before acting on them. The actions are: delivering a JSON response, handing a widget action to a
 * cached thread, delivering GIF frames, appending schedule items, removing a photo frame entry,
 * applying a template list result, inserting text layer rows, and reporting a render failure. Any
 * other code replaces a repository's frame packages. If the receiver or argument does not match
 * the type its code expects, the cast throws ClassCastException.
 */
package app.ads2

import android.content.Context
import android.text.TextUtils

import app.cache.WidgetTextLayerTemplateDaoImpl
import app.daldalix.DaldaLixManager
import executor.TaskExecutor
import app.home.HomeCategoryFragment
import app.model.WidgetAction
import app.model2.WidgetType
import app.templates.TemplateListState
import app.templates.WidgetTemplates
import app.widget.picker.PhotoFramePickerView
import app.widget.render.RenderCallback
import app.widget.render.TextLayerStore
import app.base.WidgetApplication
import analytics2.FileUtils
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.gif.FileLoadListener
import com.telnerex.magicwidgets.edit.gif.GifFrameTask
import com.telnerex.magicwidgets.edit.schedule.ScheduleManageActivity
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameConfigLoader
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository

import org.json.JSONObject


/**
 * Runs one of several deferred actions, selected by [kind], on [target] with a single [argument].
 */
class TaskDispatcher(val kind: Int, val target: Any, val argument: Any) : Runnable {

    override fun run() {
        // Unlisted codes fall through to the photo frame repository branch, so the cast of target
        // to PhotoFrameRepository decides whether such a code works.
        when (kind) {
            0 -> (target as JsonRequest).callback.onSuccess(argument as JSONObject)
            22 -> {
                val context = target as Context
                val action = argument as WidgetAction
                // The action is queued only when tryObtainTask returns true, and it runs as an
                // ActionRunnable with code 15 holding the same context and action.
                if (DaldaLixManager.tryObtainTask(context, action)) {
                    TaskExecutor.runOnCachedThread(ActionRunnable(15, context, action))
                }
            }
            23 -> GifFrameTask.deliverFrames((target as FileLoadListener).loader, argument as List<*>)
            24 -> {
                val activity = target as ScheduleManageActivity
                val source = argument as ArrayList<ScheduleManageActivity.ScheduleItem>
                val direction = ScheduleManageActivity.ScheduleItem.DEFAULT_INT
                // Both flags are cleared before the append check, so the activity leaves its
                // loading state even when the batch is empty or is skipped because
                // pendingAfterNewer is set.
                activity.loadingNewer = false
                activity.pendingAfterOlder = false
                if (!activity.pendingAfterNewer && !source.isEmpty()) {
                    // The insert position is the count before adding: with 10 items and a batch of
                    // 5, rows 10 to 14 are reported as inserted.
                    val start = activity.adapter!!.itemCount
                    activity.adapter!!.items.addAll(source)
                    activity.adapter!!.notifyItemRangeInserted(start, source.size)
                    // The old newest date moves to newestRequestedDate, and newestLoadedDate then
                    // takes the start time of the last item, which is the last item of this batch.
                    activity.newestRequestedDate = activity.newestLoadedDate
                    val lastBean = activity.adapter!!.items[activity.adapter!!.items.size - 1]
                    activity.newestLoadedDate = lastBean!!.schedule!!.startTime
                }
            }
            25 -> {
                val host = target as PhotoFramePickerView.PhotoFrameAdapter
                val entry = argument as PhotoFramePickerView.FrameItem
                val entries = host.entries
                // The index is taken before removal, so it still points at the entry being
                // deleted.
                val index = entries.indexOf(entry)
                // When the selected entry is removed, move the selection to its neighbour.
                var selectedIndex = -1
                if (host.selected === entry) {
                    // With 4 entries, removing index 3 selects index 2, while removing index 1
                    // keeps index 1, which after removal holds the entry that followed.
                    selectedIndex = if (index == entries.size - 1) {
                        index - 1
                    } else {
                        index
                    }
                }
                entries.remove(entry)
                if (selectedIndex >= 0) {
                    host.selected = entries[selectedIndex]
                }
                // Only an entry of type 2 stays selected, and any other falls back to defaultEntry
                // before select is called.
                if (host.selected.type != 2) {
                    host.selected = host.defaultEntry
                }
                host.select(host.selected)
                val deletedPackage = entry.framePackage
                val repository = host.repository
                // Every repository package whose name equals the deleted entry's package name is
                // removed through the iterator, which avoids ConcurrentModificationException
                // during the loop.
                val iterator = repository.packages.iterator()
                while (iterator.hasNext()) {
                    if (TextUtils.equals(iterator.next().name, deletedPackage.name)) {
                        iterator.remove()
                    }
                }
                repository.notifyChanged()
            }
            26 -> {
                val state = target as TemplateListState
                val fragment = argument as HomeCategoryFragment
                val currentCardIndex = HomeCategoryFragment.DEFAULT_INDEX
                // When pending templates exist, the list is replaced only if there is no error and
                // canLoadMore is set; otherwise the adapter is left unchanged.
                if (state.pendingTemplates != null) {
                    if (state.error == null && state.canLoadMore) {
                        val wallpaperListAdapter = fragment.getAdapter()
                        val items = state.pendingTemplates
                        // viewCache is cleared together with items, so nothing cached from the old
                        // list is kept after the replacement.
                        wallpaperListAdapter.items.clear()
                        wallpaperListAdapter.viewCache.clear()
                        if (items != null) {
                            wallpaperListAdapter.items.addAll(items)
                        }
                        wallpaperListAdapter.notifyDataSetChanged()
                    }
                } else {
                    // A pageIndex of -2 turns off further loading on the fragment; any other value
                    // turns it on.
                    fragment.canLoadMore = state.pageIndex != -2
                    // canLoadMore marks the refresh (the request from page 0); a failed load
                    // changes nothing.
                    if (state.error == null && state.canLoadMore) {
                        val wallpaperListAdapter = fragment.getAdapter()
                        val items = state.templates
                        wallpaperListAdapter.items.clear()
                        wallpaperListAdapter.viewCache.clear()
                        if (items != null) {
                            wallpaperListAdapter.items.addAll(items)
                        }
                        wallpaperListAdapter.notifyDataSetChanged()
                    } else if (state.error == null) {
                        val wallpaperListAdapter = fragment.getAdapter()
                        val items = state.templates
                        if (items != null) {
                            val originalSize = wallpaperListAdapter.items.size
                            wallpaperListAdapter.items.addAll(items)
                            wallpaperListAdapter.notifyItemRangeInserted(originalSize, items.size)
                        }
                    }
                }
            }
            27 -> {
                val context = target as Context
                val newDataList = argument as List<*>
                val dao = DBDataManager.getInstance(context).textLayerTemplateDao as WidgetTextLayerTemplateDaoImpl
                val database = dao.__db
                // The insert must run off the main thread and inside one transaction;
                // endTransaction in finally commits only if setTransactionSuccessful was reached,
                // so a failing insert writes none of the rows.
                database.assertNotMainThread()
                database.beginTransaction()
                try {
                    dao.__insertionAdapterOfWidgetTextLayer.insert(newDataList)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
            28 -> (target as RenderCallback).onFailure(argument as Throwable)
            else -> {
                val repo = target as PhotoFrameRepository
                val newPackages = argument as List<PhotoFramePackage>
                // The repository is marked loaded and its list is replaced by the new packages,
                // and the cached packages are appended after them.
                repo.isLoaded = true
                repo.packages.clear()
                repo.packages.addAll(newPackages)
                val packages = PhotoFrameConfigLoader.cache
                // The bundled packages are built only when the shared cache is null or empty;
                // otherwise the existing cache is reused.
                if (packages == null || packages.isEmpty()) {
                    val context = WidgetApplication.instance
                    // Build the bundled frame packages from the assets of each photo frame template.
                    for (template in WidgetTemplates.getTemplatesByType(WidgetType.PhotoFrame)) {
                        var localPkg: PhotoFramePackage? = null
                        try {
                            val fileList: Array<String>? = if (template.photoPath.startsWith("file:///android_asset/")) {
                                context!!.assets.list(template.photoPath.substring(22))
                            } else {
                                context!!.assets.list(template.photoPath)
                            }
                            // A template whose asset folder is missing or empty produces no
                            // package.
                            if (fileList != null && fileList.isNotEmpty()) {
                                val pkg = PhotoFramePackage()
                                pkg.name = FileUtils.getFileNameWithoutExtension(template.photoPath)
                                pkg.path = template.photoPath
                                pkg.isLocalPackage = true
                                for (fileName in fileList) {
                                    if (TextUtils.isEmpty(fileName)) continue
                                    // Only these four file names are used: the JSON config is
                                    // loaded into the package, and each border image sets the path
                                    // of its size's config.
                                    if (TextUtils.equals(fileName, "photoFrame.json")) {
                                        PhotoFrameConfigLoader.loadConfig(context, "${template.photoPath}/photoFrame.json", pkg)
                                    } else if (TextUtils.equals(fileName, "border_large.png")) {
                                        pkg.largeConfig.path = "${template.photoPath}/$fileName"
                                    } else if (TextUtils.equals(fileName, "border_medium.png")) {
                                        pkg.mediumConfig.path = "${template.photoPath}/$fileName"
                                    } else if (TextUtils.equals(fileName, "border_small.png")) {
                                        pkg.smallConfig.path = "${template.photoPath}/$fileName"
                                    }
                                }
                                // Only a package that passes isValid is kept, and any exception
                                // while listing or loading drops this template's package while the
                                // loop continues with the next template.
                                if (pkg.isValid) {
                                    localPkg = pkg
                                }
                            }
                        } catch (e: Exception) {
                            localPkg = null
                        }
                        if (localPkg != null) {
                            // Each built package is added to the shared cache list, so later runs
                            // find the cache non-empty and skip rebuilding.
                            packages!!.add(localPkg)
                        }
                    }
                }
                // The cached packages, whether already present or just built, follow the new
                // packages, and notifyChanged is called once after both are in.
                repo.packages.addAll(packages!! as List<PhotoFramePackage>)
                repo.notifyChanged()
            }
        }
    }
}
