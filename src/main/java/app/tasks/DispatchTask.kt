/*
 * Runs one of several unrelated jobs, picked by an integer type code, with two untyped arguments
 * that each branch casts back to the types it expects. Some branches only hand a result to a
 * callback. Others do database or preference work. Case 20 finishes by posting its grouped result
 * to the main thread through ActionRunnable under the same code. The caller must pair each code
 * with arguments of the right types, because a mismatched cast throws ClassCastException inside
 * run. A code with no branch does nothing, since the when has no else.
 */
package app.tasks

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomSQLiteQuery
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.ads2.ActionRunnable
import app.ads2.JsonRequest
import app.cache.ScheduleDao
import app.clock.ClockWidgetBase
import app.home.HomeFragment
import app.loader.MimeTecRepository
import app.main.CaseManager
import app.main.DialogCase
import app.model.WidgetRecord2
import app.model.WidgetSlot
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetType
import app.templates.TemplateRepository
import executor.TaskExecutor
import analytics.EventLogger
import app.json.EnumParser
import analytics2.DateAndZipUtils
import ads.adapter.AdPrefsManager
import ads.adapter.AdSdkPrefsManager
import com.ads.base.AdSlot
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.schedule.ScheduleManageActivity
import com.telnerex.magicwidgets.provider.WidgetUseSetActivity
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.Random
import fonts.TypefaceCallback
import androidx.profileinstaller.ProfileInstaller
import widget3.UseSetRunnable
import widget3.WidgetHelper
import widget3.WidgetSize
import preset.task.WidgetTask
import config.AppConfig
import gradient.PaletteRegistry

/**
 * Each instance carries one job; the argument slot a branch reads differs by case, for example
 * case 1 reads only arg2.
 */
class DispatchTask(val type: Int, val arg1: Any?, val arg2: Any?) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val listener = arg1 as TypefaceCallback
                val typeface = arg2 as Typeface
                listener.onTypefaceRetrieved(typeface)
            }
            1 -> {// profile installer init
                val context = arg2 as Context
                // Both branches give a Handler on the main looper; API 28 and up gets an async
                // one.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    Handler.createAsync(Looper.getMainLooper())
                } else {
                    @Suppress("DEPRECATION")
                    Handler(Looper.getMainLooper())
                }

                // The delay is 5000 plus a value from 0 to 999, so the profile write runs between
                // 5000 and 5999 ms after posting; for example a draw of 412 gives 5412 ms.
                val random = Random()
                handler.postDelayed(
                    Runnable { ProfileInstaller.writeProfile(context) },
                    random.nextInt(1000.coerceAtLeast(1)) + 5000L
                )
            }
            2 -> {
                val request = arg1 as JsonRequest
                val jSONException = arg2 as JSONException
                val bSharedExecutor = JsonRequest.executor
                val str = jSONException.message
                // A parse failure is reported with error code 0 and the exception's message, which
                // may be null.
                request.callback.onError(0, str)
            }
            3 -> {
                val s = arg1 as String?
                val context = arg2 as Context
                // A null or empty string skips all work, and text that is not valid JSON returns
                // without touching preferences.
                if (!TextUtils.isEmpty(s)) {
                    val appContent = try {
                        JSONObject(s)
                    } catch (e: JSONException) {
                        return
                    }
                    try {
                        // When "online_img" is absent, null is put under the three keys, which in
                        // org.json removes any existing mapping for them.
                        val imgObj = if (appContent.has("online_img")) appContent.getJSONObject("online_img") else null
                        appContent.put("online_img1", imgObj)
                        appContent.put("online_img2", imgObj)
                        appContent.put("online_img3", imgObj)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val adIds = AdSlot.values()
                    for (adId in adIds) {
                        // The try is per slot, so a slot whose key is missing or is not an object
                        // throws JSONException and only that slot is skipped.
                        try {
                            val adKey = adId.key
                            val json = appContent.getJSONObject(adKey)
                            val isEnable = json.optBoolean("sw")
                            AdPrefsManager.getInstance(context).prefs().edit().putBoolean("k_adsw" + adKey, isEnable).apply()
                            val verName = json.optString("vn")
                            AdPrefsManager.getInstance(context).prefs().edit().putString("k_adver" + adKey, verName).apply()
                            val mDelayTime = json.optInt("pt")
                            var pi: PackageInfo? = null
                            try {
                                pi = context.packageManager.getPackageInfo(context.packageName, 0)
                            } catch (e1: PackageManager.NameNotFoundException) {
                                e1.printStackTrace()
                            }
                            val sbladInstallTime = pi!!.firstInstallTime
                            // The "pt" value is scaled as hours from first install; for example pt
                            // = 24 adds 24 × 3,600,000 = 86,400,000 ms to firstInstallTime.
                            AdPrefsManager.getInstance(context).prefs().edit().putLong("k_adpte" + adKey, sbladInstallTime + mDelayTime * 60L * 60L * 1000L).apply()
                            val mFirstShowPosition = json.optInt("ft_pos", -1)
                            // optInt falls back to -1, so a missing or non-positive value keeps
                            // whatever was stored before for this slot.
                            if (mFirstShowPosition > 0) {
                                AdPrefsManager.getInstance(context).prefs().edit().putInt("k_adfi" + adKey, mFirstShowPosition).apply()
                            }
                            val mInterval = json.optInt("il_num", -1)
                            if (mInterval > 0) {
                                AdPrefsManager.getInstance(context).prefs().edit().putInt("k_adival" + adKey, mInterval).apply()
                            }
                            // Double-checked lazy creation, so concurrent runs build only one
                            // AdSdkPrefsManager.
                            if (AdSdkPrefsManager.instance == null) {
                                synchronized(AdSdkPrefsManager::class.java) {
                                    if (AdSdkPrefsManager.instance == null) {
                                        AdSdkPrefsManager.instance = AdSdkPrefsManager(context)
                                    }
                                }
                            }
                            AdSdkPrefsManager.instance!!.register(adId, json)
                            // This flag is set only after the slot has been registered with
                            // AdSdkPrefsManager.
                            AdPrefsManager.getInstance(context).prefs().edit().putBoolean("k_addpio" + adKey, true).apply()
                            val nativeType = json.optString("nat_ad_ty")
                            AdPrefsManager.getInstance(context).prefs().edit().putString("k_ad_n_a_t" + adKey, nativeType).apply()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            19 -> {
                val callback = arg1 as MimeTecRepository.WordCallback
                val data = arg2 as ArrayList<app.model.WidgetMimeTec>

                callback.onWordsLoaded(data)
            }
            20 -> {
                val activity = arg1 as ScheduleManageActivity
                val startDate = arg2 as Date
                val scheduleDao = DBDataManager.getDatabase(activity).scheduleDao as ScheduleDao
                // The query fetches rows whose day is before the bound date, sorted by start time
                // and then newest update first, capped at the activity's page size.
                val query = RoomSQLiteQuery.acquire(
                    "SELECT `mw_widget_schedule`.`id` AS `id`, `mw_widget_schedule`.`group_id` AS `group_id`, `mw_widget_schedule`.`event` AS `event`, `mw_widget_schedule`.`day` AS `day`, `mw_widget_schedule`.`start_time` AS `start_time`, `mw_widget_schedule`.`end_time` AS `end_time`, `mw_widget_schedule`.`cycle` AS `cycle`, `mw_widget_schedule`.`color` AS `color`, `mw_widget_schedule`.`update_time` AS `update_time` FROM mw_widget_schedule WHERE day <? ORDER BY start_time ASC, update_time DESC LIMIT ?",
                    2
                )
                // The first placeholder gets the date as epoch milliseconds, and the second gets
                // the limit.
                query.bindLong(1, startDate.time)
                query.bindLong(2, activity.pageSize.toLong())
                val database = scheduleDao.__db
                database.assertNotSuspendingTransaction()
                val cursor = androidx.room.util.query(database, query, false, null)

                // The cursor and the query are released in finally, so an exception while mapping
                // columns still frees them.
                val _result = try {
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val groupIdIndex = getColumnIndexOrThrow(cursor, "group_id")
                    val eventIndex = getColumnIndexOrThrow(cursor, "event")
                    val dayIndex = getColumnIndexOrThrow(cursor, "day")
                    val startTimeIndex = getColumnIndexOrThrow(cursor, "start_time")
                    val endTimeIndex = getColumnIndexOrThrow(cursor, "end_time")
                    val cycleIndex = getColumnIndexOrThrow(cursor, "cycle")
                    val colorIndex = getColumnIndexOrThrow(cursor, "color")
                    val updateTimeIndex = getColumnIndexOrThrow(cursor, "update_time")
                    val list = ArrayList<WidgetRecord2>(cursor.count)
                    while (cursor.moveToNext()) {
                        val schedule = WidgetRecord2()
                        schedule.id = cursor.getLong(idIndex)
                        schedule.groupId = cursor.getLong(groupIdIndex)
                        schedule.event = cursor.getString(eventIndex)
                        schedule.day = AppConfig.toDate(cursor.getLong(dayIndex))
                        schedule.startTime = AppConfig.toDate(cursor.getLong(startTimeIndex))
                        schedule.endTime = AppConfig.toDate(cursor.getLong(endTimeIndex))
                        schedule.cycle = EnumParser.parseEnum(cursor.getString(cycleIndex))
                        schedule.color = PaletteRegistry.getInstance().getById(cursor.getInt(colorIndex))
                        schedule.updateTime = AppConfig.toDate(cursor.getLong(updateTimeIndex))
                        list.add(schedule)
                    }
                    list
                } finally {
                    cursor.close()
                    query.release()
                }

                // Append the schedules of the first result's day that come before it
                if (_result.isNotEmpty()) {
                    val needUpdate = _result.get(0)
                    val lastDayMillis = DateAndZipUtils.getStartOfDay(needUpdate.startTime)
                    val todaySchedules: MutableList<WidgetRecord2> = DBDataManager.getDatabase(activity).scheduleDao.getSchedulesForDay(lastDayMillis.time)
                    // If the first result is found at position 3 of its day's list, entries 0 to 2
                    // of that list are appended to the result. If it is first (0) or not found
                    // (-1), nothing is added.
                    val index = todaySchedules.indexOf(needUpdate)
                    if (index > 0) {
                        for (i in 0..<index) {
                            _result.add(todaySchedules.get(i))
                        }
                    }
                }

                // With no rows, an empty list is still posted, so the activity always receives a
                // reply.
                var _groupedList: ArrayList<*> = ArrayList<Any>()
                if (_result.isNotEmpty()) {
                    val mGroupedSchedules = activity.groupSchedules(_result)
                    // Only the second part of the pair returned by groupSchedules is passed on.
                    _groupedList = mGroupedSchedules.second as ArrayList<*>
                }

                // The grouped result goes back out under the same type code, on the main thread
                // because it changes the adapter.
                TaskExecutor.runOnMain(ActionRunnable(type, activity, _groupedList))
            }
            21 -> {
                val view = arg1 as HomeFragment
                view.observeData(arg2 as View)

                // The permission dialog case is marked complete only after the fragment has
                // started observing its data.
                CaseManager.complete(DialogCase.CASE_STEP_COUNT_PERMISSION)
            }
            22 -> {
                val view = arg1 as TemplateRepository
                // The repository is handed the loaded states under WidgetType.New.
                view.onDatabaseResult(WidgetType.New, arg2 as List<WidgetState>)
            }
            23 -> {
                val view = arg1 as View
                val manager = arg2 as ClockWidgetBase
                // Each of the three time views is fitted only if it exists in this layout and is a
                // TextView; a missing one is skipped.
                val widgetTv = view.findViewById<View>(R.id.mw_time)
                if (widgetTv != null && widgetTv is TextView) {
                    manager.fitTextSize(widgetTv)
                }
                val widgetTvhour = view.findViewById<View>(R.id.mw_time_hour)
                if (widgetTvhour != null && widgetTvhour is TextView) {
                    manager.fitTextSize(widgetTvhour)
                }
                val widgetTvmin = view.findViewById<View>(R.id.mw_time_min)
                if (widgetTvmin != null && widgetTvmin is TextView) {
                    manager.fitTextSize(widgetTvmin)
                }
            }
            24 -> {
                val result = arg1 as WidgetSlot
                val context = arg2 as Context
                // The slot's tag list is reset to empty before it is saved.
                result.tags.tags = ArrayList<String>()
                DBDataManager.getDatabase(context).useSettingDao.insertSlot(result)

                val appWidgetManager = AppWidgetManager.getInstance(context)
                // The record's app widget id is narrowed here to Int.
                appWidgetManager.notifyAppWidgetViewDataChanged(result.widgetId.toInt(), R.id.mw_grid_view)
            }
            25-> {
                val activity = arg1 as WidgetUseSetActivity
                val baseWidget = arg2 as BaseWidget

                val dao = DBDataManager.getDatabase(activity).useSettingDao
                // With no stored row for this widget a fresh WidgetSlot is filled in, so
                // insertSlot saves either an update or a new record.
                val wordInfo = dao.findSlotById(activity.appWidgetId.toLong()) ?: WidgetSlot()
                // The id, preset and size are always written, whether the row was found or newly
                // made.
                wordInfo.widgetId = activity.appWidgetId.toLong()
                wordInfo.presetId = baseWidget.timestamp
                wordInfo.widgetSize = activity.widgetSize
                wordInfo.widgetType = baseWidget.createPresenter()
                dao.insertSlot(wordInfo)

                // The reset broadcast targets the provider class for this widget size and carries
                // only this widget's id.
                val resultValue = Intent(activity, WidgetHelper.getProviderClass(activity.widgetSize))
                resultValue.action = "android.my_appwidget.action.APPWIDGET_RESET"
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(activity.appWidgetId))
                activity.sendBroadcast(resultValue)

                TaskExecutor.execute(UseSetRunnable(activity, 1))

                // The size picks the event key; for example SIZE_4X2 gives "widget_set_page_4x2",
                // and any size not listed falls back to "widget_set_page".
                val AD_PLACE = when (activity.widgetSize) {
                    WidgetSize.SIZE_2X2 -> "widget_set_page_2x2"
                    WidgetSize.SIZE_4X2 -> "widget_set_page_4x2"
                    WidgetSize.SIZE_4X4 -> "widget_set_page_4x4"
                    else -> "widget_set_page"
                }
                val widgetType = baseWidget.sizeType.name
                val bundle = android.os.Bundle()
                // The event stores the widget's size type name under the placement key.
                bundle.putString(AD_PLACE, widgetType)
                EventLogger.logEvent(bundle)
            }
            26->{
                val task = arg1 as WidgetTask
                val context = arg2 as Context
                task.run(context)
            }
        }
    }

}
