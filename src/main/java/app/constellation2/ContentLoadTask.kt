/*
 * Runs as a background job on TaskExecutor. Type 0 normalizes a downloaded prediction's day and
 * saves it through ConstellationRepository.saveConstellation. Type 1 updates every given widget id
 * through WidgetUpdater.
 */
package app.constellation2

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationInfoResponse
import java.text.SimpleDateFormat
import java.util.Date
import widget3.WidgetUpdater

/**
 * One Runnable for two jobs picked by taskType. The param slots hold different types per
 * constructor, so run must read each slot in the order its constructor filled it.
 */
class ContentLoadTask : Runnable {

    /**
     * Slot use for type 0: param1 is the format, param2 the day, param3 the info, param4 the
     * repository and param5 the context. For type 1: param1 is the host, param2 the manager,
     * param3 the ids, param4 the options and param5 the context.
     */
    private val param1: Any?
    private val param2: Any?
    private val param3: Any?
    private val param4: Any?
    private val param5: Any?
    private val taskType: Int

    constructor(
        format: SimpleDateFormat,
        infoResponse: ConstellationInfoResponse.Info,
        todayDate: String,
        store: ConstellationRepository,
        context: Context
    ) {
        this.param1 = format
        this.param3 = infoResponse
        this.param2 = todayDate
        this.param4 = store
        this.param5 = context
        this.taskType = 0
    }

    constructor(
        host: WidgetUpdater,
        ids: IntArray,
        context: Context,
        manager: AppWidgetManager,
        opt: Bundle
    ) {
        this.param1 = host
        this.param3 = ids
        this.param5 = context
        this.param2 = manager
        this.param4 = opt
        this.taskType = 1
    }

    override fun run() {
        when (this.taskType) {
            0 -> {
                val format = param1 as SimpleDateFormat
                val infoResponse = param3 as ConstellationInfoResponse.Info
                val todayDate = param2 as String
                val store = param4 as ConstellationRepository
                val context = param5 as Context
                // Parsing and reformatting with the request's formatter stores the result under
                // the same day format getTodayContent reads. A null predictionDate falls back to
                // the request day, and a string that does not match the pattern makes parse throw.
                val predictionDate = infoResponse.predictionDate ?: todayDate
                val predictDay =
                    format.format(format.parse(predictionDate) ?: Date())
                ConstellationRepository.saveConstellation(
                    context,
                    infoResponse,
                    infoResponse.sunSign?.let { it }
                        ?: "", predictDay
                )
            }

            else -> {
                val host = param1 as WidgetUpdater
                val ids = param3 as IntArray
                val context = param5 as Context
                val manager = param2 as AppWidgetManager
                val opt = param4 as Bundle
                val flag = WidgetUpdater.flag
                // Each id is updated in turn on this thread, with the same manager and options.
                ids.forEach {
                    host.updateWidget(context, manager, it, opt)
                }
            }
        }

    }
}
