/*
 * Runs one of several widget jobs chosen by an action code, with untyped arguments cast to what
 * that job needs. Code 0 deletes a task and, when a row was removed, posts follow-up work to the
 * main thread. Code 1 resets one interactive widget with a favor flag, then resets every other
 * placed interactive widget with one broadcast per size. Code 2 renders a home-screen widget: it
 * merges options into a bundle, compares saved markers with current ones to decide whether to
 * skip, rotates background images by elapsed time and picks how the view is built. Any other code
 * hands the update to a route object.
 */
package app.task.ui

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.text.TextUtils
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.task.TaskRecyclerView
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage
import common.AppUtils
import executor.TaskExecutor
import interactive.InteractiveFavorWidget
import logging.Logger
import app.model.WidgetRecord3
import app.pay.PayHelper
import widget3.RenderCallbackAdapter
import widget3.SuitProviderRouter
import widget3.WidgetHelper
import widget3.WidgetRemoteCallback
import widget3.WidgetSize
import widget3.WidgetUpdateParams
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Each instance performs one job; the meaning of context, arg2 and arg3 depends on action, and a
 * wrong type throws ClassCastException in run.
 */
class WidgetUpdateTask : Runnable {
    @JvmField val action: Int
    @JvmField val widgetId: Int
    /**
     * Despite its name, this holds a Context for codes 0 and 1, a WidgetUpdateParams for code 2
     * and a SuitProviderRouter.Route for any other code.
     */
    @JvmField val context: Any?
    @JvmField val arg2: Any?
    @JvmField val arg3: Any?

    constructor(widgetId: Int, action: Int, context: Any?, arg2: Any?, arg3: Any?) {
        this.widgetId = widgetId
        this.action = action
        this.context = context
        this.arg2 = arg2
        this.arg3 = arg3
    }

    /**
     * Builds the task-deletion job: action is fixed at 0, with the context, task and listener in
     * the slots that branch reads.
     */
    constructor(
        widgetId: Int,
        context: Context?,
        task: WidgetRecord3?,
        listener: TaskRecyclerView.TaskActionListener?
    ) {
        this.widgetId = widgetId
        action = 0
        this.context = context
        arg2 = task
        arg3 = listener
    }

    override fun run() {
        when (action) {
            0 -> {
                val context = this.context as Context
                val taskSource = arg2 as WidgetRecord3
                val listener = arg3 as TaskRecyclerView.TaskActionListener?
                val count =
                    DBDataManager.getDatabase(context).taskDao.deleteTasks(listOf(taskSource))
                if (count > 0) {
                    // The main-thread work is built from the listener, widget id, deleted task and
                    // the constant 2.
                    TaskExecutor.runOnMain(androidx.browser.customtabs.j_2(listener, widgetId, taskSource, 2))
                }
            }
            1 -> {
                val context = this.context as Context?
                val largeWidgetInfos = arg2 as WidgetSize
                val favorWidget = arg3 as InteractiveFavorWidget
                // The first reset targets only this widget, with its id as an int array and
                // favor_update set; with a null context it is skipped, and so is everything below.
                val favorUpdateIntent = Intent(
                    context,
                    WidgetHelper.getProviderClass(largeWidgetInfos)
                )
                favorUpdateIntent.action =
                    "android.my_appwidget.action.APPWIDGET_RESET"
                favorUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
                favorUpdateIntent.putExtra("favor_update", true)
                context?.sendBroadcast(favorUpdateIntent)
                val widgetIdsFrom = intArrayOf(widgetId)
                if (context != null) {
                    // Other interactive widgets are found through presets of type Interactive,
                    // then the slots placed with them.
                    val widgetIdsResult =
                        DBDataManager.getDatabase(context).widgetPresetDao.findByCriteria(WidgetType.Interactive)
                    val widgetIds =
                        DBDataManager.getDatabase(context).useSettingDao.findSlotsByPresetIds(widgetIdsResult)
                    val sparseArray: MutableMap<WidgetSize?, ArrayList<Int>> =
                        HashMap()
                    if (!widgetIds.isEmpty()) {
                        for (id in widgetIds) {
                            var t = sparseArray[id.widgetSize]
                            if (t == null) {
                                t = ArrayList()
                            }
                            val savedWidgetId = id.widgetId.toInt()
                            // This widget already got its own reset above, so it is left out of
                            // the grouped broadcasts; a size whose only slot is this widget gets
                            // no entry.
                            if (widgetIdsFrom.contains(savedWidgetId)) continue
                            t.add(savedWidgetId)
                            sparseArray[id.widgetSize] = t
                        }
                    }
                    for ((key, value) in sparseArray) {
                        if (value.size > 0) {
                            val manualUpdateIntent2 =
                                Intent(context, WidgetHelper.getProviderClass(key))
                            manualUpdateIntent2.action =
                                "android.my_appwidget.action.APPWIDGET_RESET"
                            manualUpdateIntent2.putExtra(
                                AppWidgetManager.EXTRA_APPWIDGET_IDS,
                                value.toTypedArray() as Serializable
                            )
                            context.sendBroadcast(manualUpdateIntent2)
                        }
                    }
                }
            }
            2 -> {
                // For code 2, the params supply the widget id, context, size, pending intent,
                // manager, sequence, options, target preset and widget data; arg3 is an optional
                // bundle of saved values.
                val updateParams = context as WidgetUpdateParams
                var bundle = arg3 as Bundle?
                val appWidgetId = updateParams.appWidgetId
                val widgetContext = updateParams.context
                val widgetSize = updateParams.widgetSize
                val pendingIntent = updateParams.pendingIntent
                val appWidgetManager = updateParams.appWidgetManager
                val sequence = updateParams.sequence
                if (bundle == null) {
                    bundle = Bundle()
                }
                // Keys present in options overwrite those in the given bundle.
                // A tap kept in the saved options is not taken again: only this update's carry one.
                bundle.remove("favor")
                bundle.putAll(updateParams.options)
                // Each marker below follows one pattern: read the saved value, then overwrite it
                // with the current one. The comparisons further down use the saved copies, while
                // the bundle passed on carries the new ones.
                val savedWidgetIds = bundle.getString("widget_ids")
                // The id marker joins the app widget id and preset id, so giving the widget
                // another preset changes it. Example: widget 57 on preset 3 gives "57,3".
                val newWidgetIds = "$appWidgetId,${updateParams.target.presetId}"
                bundle.putString("widget_ids", newWidgetIds)
                Logger.log("l", "savedWidgetIds:$savedWidgetIds newIds:$newWidgetIds")
                val savedPresetUpdateTime = bundle.getLong("preset_update_time", 0L)
                val widgetData = updateParams.widgetData
                // The preset's update date in milliseconds is the marker, so any edit that changes
                // that date counts as a settings change below.
                val presetUpdateTime = widgetData.updateDate.time
                bundle.putLong("preset_update_time", presetUpdateTime)
                Logger.log("l", "savedPresetUpdateTime:$savedPresetUpdateTime newUpdateTime:$presetUpdateTime")
                val savedEnableTime = bundle.getLong("enable_time", 0L)
                val nowTime = System.currentTimeMillis()
                Logger.log(
                    "l",
                    androidx.activity.r_2.j("savedEnableTime:", savedEnableTime, " nowTime:").append(nowTime)
                        .toString()
                )
                val savedPkgUpdateTime = bundle.getLong("pkg_last_update_time", 0L)
                // The package update time is looked up once per process and cached in
                // WidgetHelper; if the lookup throws, 0 is cached and used for every later
                // comparison in this process.
                if (WidgetHelper.pkgLastUpdateTime == null) {
                    val packageManager = widgetContext.packageManager
                    var info: PackageInfo? = null
                    try {
                        info = packageManager.getPackageInfo(widgetContext.packageName, 0)
                    } catch (e: Exception) {
                        // no package info: the update time falls back to 0
                    }
                    WidgetHelper.pkgLastUpdateTime = if (info != null) info.lastUpdateTime else 0L
                }
                // Not null here, because the branch above assigns it whenever it was unset.
                val pkgUpdateTime: Long = WidgetHelper.pkgLastUpdateTime!!
                bundle.putLong("pkg_last_update_time", pkgUpdateTime)
                Logger.log("l", "savedPkgLastUpdateTime:$savedPkgUpdateTime nowPkgUpdateTime:$pkgUpdateTime")
                val savedVersion = bundle.getLong("last_update_version", 0L)
                // A fixed constant is stored; any saved value other than it counts as a package
                // update below.
                bundle.putLong("last_update_version", 100272L)
                Logger.log("l", "savedLastUpdateVersion:$savedVersion nowVersion:100272")
                val savedLanguage = bundle.getString("last_update_language", null)
                val locale = AppUtils.getLocale()
                // The marker has the form language-country, such as "en-US", so a change in either
                // part forces a render.
                val nowLanguage = locale.language + "-" + locale.country
                bundle.putString("last_update_language", nowLanguage)
                Logger.log("l", "savedLastUpdateLanguage:$savedLanguage nowSystemLanguage:$nowLanguage")
                val lastUpdateTime = bundle.getLong("widget_update_time", 0L)
                val savedPid = bundle.getInt("widget_update_pid", 0).toLong()
                // A different saved process id means the process has restarted since the last
                // update; the id is saved as an int and compared as a long.
                val myPid = android.os.Process.myPid()
                bundle.putInt("widget_update_pid", myPid)
                Logger.log("l", "savedWidgetLastPid:$savedPid nowPid:$myPid")
                val savedVip = bundle.getBoolean("vip_state", false)
                val factory = TemplateRegistry.getInstance().getFactory(widgetData.contentType)
                // If no factory is registered for the content type, no widget is created and the
                // update ends without rendering or calling any callback.
                val widget = if (factory == null) null else factory.createWidget(widgetData)
                if (widget != null) {
                    val isVip = PayHelper.isVip()
                    Logger.log("l", "old vip state is $savedVip, new vip state is $isVip")
                    // Checks run from coarse to fine. A different id marker or preset time is a
                    // settings change and resets enable_time, which later image rotation is
                    // measured from. Otherwise, a different package time, language or version
                    // forces a render, and so does a new calendar day. On the same day in the same
                    // process, the render is skipped only if the VIP state is unchanged and the
                    // widget reports itself up to date. A different process always renders.
                    if (TextUtils.equals(savedWidgetIds, newWidgetIds) && savedPresetUpdateTime == presetUpdateTime) {
                        if (savedPkgUpdateTime == pkgUpdateTime && TextUtils.equals(savedLanguage, nowLanguage)
                            && savedVersion == 100272L
                        ) {
                            val date = Date(lastUpdateTime)
                            // Days are compared as yyyy-MM-dd strings in the default time zone, so
                            // updates at 23:59 and at 00:01 count as a daily update.
                            val format = SimpleDateFormat("yyyy-MM-dd")
                            if (!TextUtils.equals(format.format(date), format.format(Date()))) {
                                Logger.log("l", "Daily update")
                            } else if (myPid.toLong() == savedPid) {
                                if (savedVip == isVip && widget.isUpToDate(appWidgetId, widgetContext, bundle, widgetSize)) {
                                    Logger.log("l", "ignore update if not changed.")
                                    // Returning here also skips onUpdateBundle, so the widget
                                    // never sees the new markers.
                                    return
                                }
                                Logger.log("l", "Widget update")
                            } else {
                                Logger.log("l", "The process is different  update")
                            }
                        } else {
                            Logger.log("l", "Package update")
                        }
                    } else {
                        bundle.putLong("enable_time", nowTime)
                        Logger.log("l", "Widget Settings update")
                    }
                    // Every path that renders records the VIP state and update time before the
                    // widget adjusts the bundle.
                    bundle.putBoolean("vip_state", isVip)
                    bundle.putLong("widget_update_time", nowTime)
                    widget.onUpdateBundle(appWidgetId, widgetContext, bundle, widgetSize)
                    // layoutId serves as the rotation interval and divides a millisecond
                    // difference, so it is read in milliseconds. Rotation needs a saved enable
                    // time, a positive interval and at least two images.
                    val imageInterval = widgetData.layoutId
                    val bgInfos = widgetData.bgInfos
                    if (savedEnableTime != 0L && imageInterval > 0L && bgInfos != null && bgInfos.size > 1) {
                        // rotate the images so that the one due now comes first
                        val currentImageIndex =
                            Math.max(((nowTime - savedEnableTime) / imageInterval).toInt(), 0) % bgInfos.size
                        Logger.log("l", "currentImageIndex:$currentImageIndex")
                        if (currentImageIndex != 0) {
                            val rotatedBgInfos = ArrayList<BgInfo>(bgInfos.size)
                            for (i in currentImageIndex until bgInfos.size) {
                                rotatedBgInfos.add(bgInfos[i])
                            }
                            for (i in 0 until currentImageIndex) {
                                rotatedBgInfos.add(bgInfos[i])
                            }
                            widgetData.bgInfos = rotatedBgInfos
                            val photoFrames = widgetData.photoFramePackages
                            // Photo frames are rotated by the same index only when their count
                            // matches the images, so each frame stays paired with its image;
                            // otherwise they keep their order.
                            if (photoFrames != null && photoFrames.size == bgInfos.size) {
                                val rotatedFrames = ArrayList<PhotoFramePackage>(photoFrames.size)
                                for (i in currentImageIndex until photoFrames.size) {
                                    rotatedFrames.add(photoFrames[i])
                                }
                                for (i in 0 until currentImageIndex) {
                                    rotatedFrames.add(photoFrames[i])
                                }
                                widgetData.photoFramePackages = rotatedFrames
                            }
                        }
                    }
                    val historyToday = WidgetType.HistoryToday
                    if (widgetData.contentType == historyToday) {
                        var extra = widgetData.extra
                        if (extra == null) {
                            extra = WidgetExtra()
                        }
                        // HistoryToday widgets receive the saved enable time and the current time
                        // in their extra, which is created if absent.
                        extra.setSavedEnableTime(savedEnableTime)
                        extra.setNowTime(nowTime)
                        widgetData.extra = extra
                    }
                    // The callback holds everything needed to apply the result, including the
                    // updated bundle and the first widget instance.
                    val remoteCallback = WidgetRemoteCallback(
                        widgetData, widgetContext, widgetSize, pendingIntent, appWidgetManager, bundle, widget,
                        sequence, appWidgetId
                    )
                    val callbackAdapter = RenderCallbackAdapter(remoteCallback, bundle)
                    // A second widget instance is created from the same factory for rendering; if
                    // none is made, the callback is told directly with null views.
                    val renderFactory = TemplateRegistry.getInstance().getFactory(widgetData.contentType)
                    val renderWidget = if (renderFactory == null) null else renderFactory.createWidget(widgetData)
                    if (renderWidget == null) {
                        remoteCallback.onRemoteViewsReady(null, appWidgetId)
                    } else {
                        renderWidget.onPrepareBundle(bundle, widgetData)
                        val type = widgetData.contentType
                        // The types in this list, plus Interactive and Release, are built through
                        // fetchWidgetContent after a log line. Timer, Text, LoverAvatar, SCHEDULE,
                        // MimeTec, Task, Constellation and Work go through updateWidgetView.
                        // Combination is decided by its style below, and any other type returns
                        // without rendering.
                        if (type != WidgetType.Calendar && type != WidgetType.Image && type != WidgetType.Clock
                            && type != WidgetType.PhotoFrame && type != WidgetType.Gif && type != WidgetType.Shortcut
                            && type != WidgetType.Panel && type != WidgetType.Dashboard && type != WidgetType.Pixel
                            && type != WidgetType.Astronomy && type != WidgetType.Drink && type != historyToday
                            && type != WidgetType.Mood && widgetData.contentType != WidgetType.Muyu
                        ) {
                            val type2 = widgetData.contentType
                            if (type2 != WidgetType.Interactive && type2 != WidgetType.Release) {
                                if (widgetData.contentType != WidgetType.Timer && widgetData.contentType != WidgetType.Text
                                    && widgetData.contentType != WidgetType.LoverAvatar
                                    && widgetData.contentType != WidgetType.SCHEDULE
                                    && widgetData.contentType != WidgetType.MimeTec
                                    && widgetData.contentType != WidgetType.Task
                                    && widgetData.contentType != WidgetType.Constellation
                                    && widgetData.contentType != WidgetType.Work
                                ) {
                                    if (widgetData.contentType == WidgetType.Combination) {
                                        val style = widgetData.widgetType
                                        // The four remote combination styles skip this block and
                                        // use fetchWidgetContent; other combination styles depend
                                        // on the layout check.
                                        if (style != WidgetStyle.CombinationRemoteFirst
                                            && style != WidgetStyle.CombinationRemoteFourth
                                            && style != WidgetStyle.CombinationRemoteSecond
                                            && style != WidgetStyle.CombinationRemoteThird
                                        ) {
                                            // only these combination styles have a middle background layout at 4x2
                                            val middleLayout = when (style?.ordinal) {
                                                51 -> if (widgetSize == WidgetSize.SIZE_4X2) {
                                                    R.layout.mw_widget_combination_bg_layout_vip_1_middle
                                                } else {
                                                    0
                                                }
                                                54 -> if (widgetSize == WidgetSize.SIZE_4X2) {
                                                    R.layout.mw_widget_combination_bg_layout_vip_4_middle
                                                } else {
                                                    0
                                                }
                                                else -> 0
                                            }
                                            // The layout id is only tested against 0: a nonzero id
                                            // falls through to fetchWidgetContent below, while 0
                                            // takes updateWidgetView.
                                            if (middleLayout == 0) {
                                                WidgetHelper.updateWidgetView(
                                                    widgetContext, appWidgetId, widgetSize, renderWidget, widgetData,
                                                    callbackAdapter
                                                )
                                                return
                                            }
                                        }
                                        WidgetHelper.fetchWidgetContent(
                                            widgetContext, renderWidget, widgetSize, appWidgetId, callbackAdapter
                                        )
                                    }
                                    return
                                }
                                WidgetHelper.updateWidgetView(
                                    widgetContext, appWidgetId, widgetSize, renderWidget, widgetData, callbackAdapter
                                )
                                return
                            }
                        }
                        Logger.log("l", "getRemoteViews ::: " + widgetData.contentType + ", " + widgetData.style)
                        WidgetHelper.fetchWidgetContent(widgetContext, renderWidget, widgetSize, appWidgetId, callbackAdapter)
                    }
                }
            }
            else -> {
                // Any other code passes the widget id, manager and optional extras to the route's
                // onWidgetUpdate; the widget id slot is the route's first argument.
                val mPresetPackName = widgetId
                val mLoadPreset = context as SuitProviderRouter.Route
                val appWidgetManager = arg2 as AppWidgetManager
                val mPresetExtra = arg3 as Bundle?
                mLoadPreset.onWidgetUpdate(appWidgetManager, mPresetPackName, mPresetExtra)
            }
        }
    }
}
