/*
 * Runnable that either delivers a stored diagnostics result or sends reset broadcasts for Muyu
 * widgets. In reset mode it first broadcasts a reset for the given widget id to the provider for
 * its size. It then loads the Muyu presets and their slots from the database, groups the other
 * widget ids by size, and sends one reset broadcast per size group. The constructor used fixes
 * both the mode and the casts that run performs.
 */
package widget.reset

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.profileinstaller.ProfileInstaller
import app.model2.WidgetType
import app.zenbevan.MuyuWidget
import com.telnerex.magicwidgets.db.DBDataManager
import java.io.Serializable
import widget3.WidgetHelper
import widget3.WidgetSize

/**
 * The constructor picks the mode: dynamicTarget 0 forwards a result to the profile installer's
 * diagnostics callback, and 1 broadcasts widget resets.
 */
class WidgetResetTask : Runnable {
    /**
     * Selects the branch in run; any value other than 0 takes the reset path.
     */
    private val dynamicTarget: Int
    val target: Any?
    val payload: Any?
    private val widgetId1: Int

    constructor(
        widgetId: Int,
        context: Context?,
        widgetSize: WidgetSize?
    ) {
        dynamicTarget = 1
        target = context
        payload = widgetSize
        widgetId1 = widgetId
    }

    constructor(
        writer: ProfileInstaller.DiagnosticsCallback?,
        widgetId: Int,
        serializable: Serializable?
    ) {
        dynamicTarget = 0
        target = writer
        widgetId1 = widgetId
        payload = serializable
    }

    override fun run() {
        when (dynamicTarget) {
            0 -> {
                (target as ProfileInstaller.DiagnosticsCallback).onResultReceived(widgetId1, payload)
            }
            else -> {
                // A null context skips every broadcast, but a null or non-WidgetSize payload
                // throws on the next cast.
                val context = target as Context?
                val widgetSize = payload as WidgetSize
                // forces MuyuWidget class initialization
                val lazyInstance = MuyuWidget.lazyInstance
                val intent = Intent(
                    context,
                    WidgetHelper.getProviderClass(widgetSize)
                )
                intent.action = "android.my_appwidget.action.APPWIDGET_RESET"
                // The id is sent as a boxed Integer array cast to Serializable, not as an
                // IntArray.
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, arrayOf(widgetId1) as Serializable)
                context?.sendBroadcast(intent)

                //在这里对其他更新，排除本次
                val resetWidgetIds = intArrayOf(widgetId1)
                context?.let {
                    // Finds the Muyu presets and then the slots that use them; both queries run
                    // synchronously on the calling thread.
                    val schedules = DBDataManager.getDatabase(it).widgetPresetDao.findByCriteria(WidgetType.Muyu)
                    val favoredSlots = DBDataManager.getDatabase(it).useSettingDao.findSlotsByPresetIds(schedules)

                    // Groups the other Muyu widget ids by size.
                    val pageInfoMaps = HashMap<WidgetSize, ArrayList<Int>>()
                    if (favoredSlots.isNotEmpty()) {
                        for (favoredSlot in favoredSlots) {
                            // Ids equal to the reset widget are skipped, so it is not reset twice,
                            // while duplicate slot ids are kept. For example, slots 5, 7 and 9 of
                            // one size with widgetId1 7 yield one broadcast for 5 and 9. A list
                            // enters the map only after an id is added to it.
                            val ids = pageInfoMaps[favoredSlot.widgetSize] ?: arrayListOf()
                            val addId = favoredSlot.widgetId.toInt()
                            if (!resetWidgetIds.contains(addId)) {
                                ids.add(addId)
                                pageInfoMaps[favoredSlot.widgetSize] = ids
                            }
                        }
                    }

                    // Each size group is sent to that size's own provider class.
                    for (pageInfoMap in pageInfoMaps.entries) {
                        if (pageInfoMap.value.size > 0) {
                            val updateIntent = Intent(
                                it,
                                WidgetHelper.getProviderClass(pageInfoMap.key)
                            )
                            updateIntent.action = "android.my_appwidget.action.APPWIDGET_RESET"
                            updateIntent.putExtra(
                                AppWidgetManager.EXTRA_APPWIDGET_IDS,
                                pageInfoMap.value.toTypedArray() as Serializable
                            )
                            it.sendBroadcast(updateIntent)
                        }
                    }
                }
            }
        }
    }
}
