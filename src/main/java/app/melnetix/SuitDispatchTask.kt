/*
 * A Runnable that runs one of four jobs chosen by type, casting payload and extra to whatever that
 * job expects. A mismatched payload throws ClassCastException. Type 0 takes a suit response and a
 * SuitViewModel, interleaves local suits into the remote list when mode is 1, and publishes the
 * result. Types 1 and any value above 2 treat mode as an app widget id and schedule a
 * WidgetUpdateTask with a tag or a route. Type 2 passes RemoteViews and mode to a callback.
 */
package app.melnetix

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import com.telnerex.magicwidgets.module.suit.NorsaBexData
import com.telnerex.magicwidgets.retrofit.response.suit.NorsaBexResponse
import executor.TaskExecutor
import widget3.SuitProviderRouter
import widget3.WidgetHelper
import app.model2.RemoteViewsCallback
import app.widget.suit3.NorsaBexRegistry
import app.task.ui.WidgetUpdateTask

// The type selects which of the four jobs this runnable performs
class SuitDispatchTask : Runnable {
    private var payload: Any? = null
    private var extra: Any? = null
    private var mode : Int = 0
    private var type: Int = 0

    /**
     * Overload for the widget-update jobs, with the manager stored as the payload.
     */
    constructor(manager: AppWidgetManager, mode: Int, extra: Any?, type: Int) {
        this.type = type
        this.payload = manager
        this.mode = mode
        this.extra = extra
    }

    constructor(payload: Any?, extra: Any?, mode: Int, type: Int) {
        this.type = type
        this.payload = payload
        this.extra = extra
        this.mode = mode
    }

    override fun run() {
        when (type) {
            0 -> {
                val data = payload as NorsaBexResponse
                val model = extra as SuitViewModel
                // The list is reordered only for ret 200 with mode 1. Any other response is
                // published unchanged.
                if(data.ret == 200){
                    val resultList = data.result?.list
                    if(resultList != null && mode == 1){
                        // Put up to four local suits before each remote one
                        val newList = arrayListOf<NorsaBexData>()
                        // Local suits are loaded and sorted with SuitComparator before
                        // interleaving.
                        NorsaBexRegistry.initSuits()
                        val cacheList = NorsaBexRegistry.getSuits()
                            .sortedWith(SuitComparator())
                        var pullIndex = 0
                        var index = 0
                        // Worked example with remote [R0, R1] and local [L0..L5]: the result is L0
                        // L1 L2 L3 R0 L4 L5 R1. Once either list runs out, the rest of the other
                        // list is appended. Duplicate local entries are skipped; remote entries
                        // are not checked for duplicates.
                        while(pullIndex < resultList.size || index < cacheList.size){
                            for(i in 0 until 4){
                                if(index >= cacheList.size){
                                    break
                                }
                                cacheList.getOrNull(index)?.let {cache ->
                                    if(!newList.contains(cache)){
                                        newList.add(cache)
                                    }
                                }
                                index++
                            }
                            if (pullIndex < resultList.size) {
                                newList.add(resultList[pullIndex])
                            }
                            pullIndex++
                        }
                        data.result?.list = newList
                    }
                }
                // Publishes every response, including non-200 ones, to the view model's LiveData.
                model.liveData.value.value = data
                return
            }
            1 -> {
                val wm = payload as AppWidgetManager
                val widgetTag = extra as WidgetHelper.WidgetTagTwo?
                val wId: Long? = WidgetHelper.lastPresetId
                // Mode is used as the app widget id here.
                val options = wm.getAppWidgetOptions(mode)
                if (widgetTag != null) {
                    // Nothing is scheduled when the tag is null.
                    TaskExecutor.execute(
                        WidgetUpdateTask(
                            mode,
                            2,
                            widgetTag,
                            wm,
                            options
                        )
                    )
                }
                return
            }
            2 -> {
                val callback = payload as RemoteViewsCallback?
                val widgetViews = extra as RemoteViews?
                val wId: Long? = WidgetHelper.lastPresetId
                if (callback != null) {
                    // Mode is forwarded as the second argument to onViewsReady.
                    callback.onViewsReady(widgetViews, mode)
                }
                return
            }
            else -> {
                // This branch handles every type other than 0, 1 and 2.
                val wm = payload as AppWidgetManager
                val route = extra as SuitProviderRouter.Route?
                val options = wm.getAppWidgetOptions(mode)
                if (route != null) {
                    TaskExecutor.execute(
                        WidgetUpdateTask(
                            mode,
                            3,
                            route,
                            wm,
                            options
                        )
                    )
                }
                return
            }
        }
    }

}
