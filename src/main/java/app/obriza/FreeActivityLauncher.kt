/*
 * Decides whether the free-activity dialog is shown and reports each outcome to EventReporter.
 * tryShowFreeActivity checks the shared isLoading flag and the FREE_ACTIVITY_INCENTIVE ad slot,
 * then hands off to showObriZaDialog. That method reads the ObriZaInfo JSON that ObriZaCallback
 * caches under "k_f_w_i" and checks its time window. It then drops widgets the local activity
 * table already holds and shows FreeDialog if any remain; each refused path in it completes
 * DialogCase.CASE_FREE_ACTIVITY.
 */
package app.obriza

import ads.module.AdModuleRegistry
import analytics.EventReporter
import android.content.Context
import android.os.Bundle
import app.base.WidgetApplication
import app.cache.WidgetActivityDaoImpl
import app.main.CaseManager
import app.main.DialogCase
import com.ads.base.AdSlot
import com.google.gson.Gson
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.retrofit.response.free.FreeGetResponse
import logging.Logger

object FreeActivityLauncher {

    /**
     * While true, both entry points return early. ObriZaCallback clears it when the request
     * ends.
     */
    var isLoading = false
    fun tryShowFreeActivity(context: Context) {

        // Reported on every call, before any check, so the count includes calls that are refused
        // below.
        EventReporter.report(Bundle().apply {
            putString("free_activity_call_show", "free_activity_call_show")
        })
        if (isLoading) {
            EventReporter.report(Bundle().apply {
                putString("free_activity_call_show_fail", "loading_data")
            })
            return
        }

        // The dialog is offered only when the incentive slot is ready and AdModuleRegistry.isPaused
        // returns false. Otherwise both free-activity cases are completed.
        if (AdModuleRegistry.isSwitchOn(context, AdSlot.FREE_ACTIVITY_INCENTIVE)
                && AdModuleRegistry.isPaused(context, AdSlot.FREE_ACTIVITY_INCENTIVE).not()) {
            showObriZaDialog(context)
        } else {
            // Both the immediate and the later case are closed here, whereas showObriZaDialog's
            // failures close only CASE_FREE_ACTIVITY.
            CaseManager.complete(DialogCase.CASE_FREE_ACTIVITY)
            CaseManager.complete(DialogCase.CASE_FREE_ACTIVITY_LATER)
        }
    }

    fun showObriZaDialog(context: Context) {
        // Repeats the loading check for direct callers; unlike tryShowFreeActivity, this early
        // return reports nothing and completes no case.
        if (isLoading) return
        val sp = FreeConfig.get(WidgetApplication.instance)
        val freeInfoStr = sp?.getString("k_f_w_i", null)
        if (freeInfoStr.isNullOrBlank()) {
            EventReporter.report(Bundle().apply { putString("free_activity_call_show_fail", "data_null") })
            CaseManager.complete(DialogCase.CASE_FREE_ACTIVITY)
            return
        } else {
            try {
                val info = Gson().fromJson(freeInfoStr, FreeGetResponse.ObriZaInfo::class.java)
                //活动是否结束
                val currentTime = System.currentTimeMillis()
                // Both bounds are inclusive: with startTime 1000 and endTime 2000, times 1000
                // through 2000 pass and 2001 is refused.
                if (!(currentTime >= info.startTime && currentTime <= info.endTime)) {
                    Logger.error("FreeActivity", "free activity time is invalidate.....")
                    EventReporter.report(Bundle().apply { putString("free_activity_call_show_fail", "invalidate_time") })
                    CaseManager.complete(DialogCase.CASE_FREE_ACTIVITY)
                    return
                }

                //数据处理，本地数据库查询去重
                val activityDao = DBDataManager.getDatabase(context).activityDao
                // A null widgetList yields an empty id list for the query.
                val pureWidgetIds = info.widgetList?.map { it.widgetId } ?: emptyList<Long>()
                val findSelected = (activityDao as WidgetActivityDaoImpl).findByContentIds(pureWidgetIds)
                // The list is only rewritten when the query found rows; otherwise it stays as
                // parsed, including null.
                if (findSelected.isNotEmpty()) {
                    info.widgetList = info.widgetList?.filter {
                        !(findSelected.map { s -> s.interval }.contains(it.widgetId))
                    }
                }
                // A null or fully filtered list counts as empty and ends in the "has_get" report.
                val shouldShow = info.widgetList?.isNotEmpty() == true
                if (shouldShow) {
                    //弹出免费弹框
                    FreeDialog.Builder.create(context, info).show()
                    // Records the show time under "k_s_t"; ObriZaCallback writes the same key when
                    // it stores new info.
                    FreeConfig.get(context)?.putLong(System.currentTimeMillis(), "k_s_t")
                    EventReporter.report(Bundle().apply {
                        putString("free_activity_call_show_suc", "free_activity_call_show_suc")
                    })
                } else {
                    EventReporter.report(Bundle().apply { putString("free_activity_call_show_fail", "has_get") })
                    CaseManager.complete(DialogCase.CASE_FREE_ACTIVITY)
                }

            } catch (e: Exception) {
                EventReporter.report(Bundle().apply { putString("free_activity_call_show_fail", "exception") })
                CaseManager.complete(DialogCase.CASE_FREE_ACTIVITY)
            }
        }
    }
}
