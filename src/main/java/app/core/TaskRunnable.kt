package app.core

import android.app.job.JobParameters
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import app.ads2.JsonRequest
import app.loader.MimeTecRepository
import app.model.WidgetAstronomy
import app.widget.edit.ContentLoader
import analytics2.WallpaperSetter
import com.applovin.impl.gc_2
import com.applovin.impl.mg_2
import com.applovin.impl.q1
import com.applovin.impl.qr
import com.applovin.impl.sdk.j_2
import com.applovin.impl.sdk.s_2
import com.applovin.impl.wm
import com.applovin.impl.wq
import com.applovin.impl.x1_2
import com.applovin.impl.xq
import com.applovin.impl.yp
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinBidTokenCollectionListener
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.controllers.a_2
import com.inmobi.ads.controllers.c_2
import com.inmobi.ads.controllers.d_2
import com.inmobi.ads.controllers.e_2
import com.inmobi.media.c1_2
import com.inmobi.media.ec_2
import com.inmobi.media.g
import com.inmobi.media.i8_2
import com.inmobi.media.n8
import com.inmobi.media.q2_2
import com.inmobi.media.q9_2
import com.inmobi.media.ub_2
import com.inmobi.media.w3_2
import com.inmobi.media.y0_2
import com.inmobi.media.ye_2
import com.telnerex.magicwidgets.edit.NorsaBexEditActivity
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Runnable that dispatches to one of several deferred actions, selected by [kind],
 * passing [first] and [second] as that action's arguments.
 */
class TaskRunnable(
    @JvmField
    val kind: Int,
    @JvmField
    val first: Any?,
    @JvmField
    val second: Any?,
) : Runnable {

    /**
     * The kind selects both the action and the types of first and second. A mismatched pair throws
     * ClassCastException when the runnable runs, not when it is built.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val releasable = first as TaskQueue.Worker
                val task = second as Runnable
                try {
                    task.run()
                } finally {
                    // This runs in finally so the worker moves on to its next task even when this
                    // task throws. Without it one failing task would stall the queue.
                    releasable.scheduleNext()
                }
            }
            1 -> {
                val request = first as JsonRequest
                val json = second as JSONObject
                request.callback.onResponse(json)
            }
            2 -> gc_2.G(first as AppLovinBidTokenCollectionListener, second as String)
            3 -> mg_2.e(first as mg_2, second as String)
            4 -> q1.a_2.h(first as q1.a_2, second as Exception)
            5 -> qr.c(first as qr, second as WebView)
            6 -> j_2.l(first as j_2, second as String)
            7 -> s_2.d(first as s_2, second as List<*>)
            8 -> wm.m(first as wm, second as MaxError)
            9 -> wq.a_2.h(first as wq.a_2, second as xq)
            10 -> x1_2.a(first as x1_2, second as Runnable)
            11 -> yp.g(first as Context, second as String)
            12 -> {
                val scheduler = first as JobInfoSchedulerService
                val params = second as JobParameters
                // Passing false tells JobScheduler the job is done and should not be rescheduled.
                scheduler.jobFinished(params, false)
            }
            13 -> a_2.b(first as a_2, second as ub_2)
            14 -> a_2.k.b(first as a_2, second as WeakReference<ye_2>)
            15 -> c_2.y(first as c_2, second as AdMetaInfo)
            16 -> d_2.A(first as d_2, second as AdMetaInfo)
            17 -> e_2.o(first as e_2, second as ByteArray)
            18 -> e_2.k(first as e_2, second as String)
            19 -> c1_2.b(first as g, second as String)
            20 -> ec_2.a(first as ec_2, second as com.inmobi.media.gc_2)
            21 -> i8_2.a(first as MutableMap<String, Any>, second as String)
            22 -> n8.a(first as n8, second as ye_2)
            23 -> q2_2.a(first as q2_2, second as ViewGroup)
            24 -> q9_2.y(first as q9_2, second as AdMetaInfo)
            25 -> w3_2.a(first as Int, second as Context)
            26 -> y0_2.c.a(first as Context, second as y0_2.c)
            27 -> {
                val activity = first as NorsaBexEditActivity
                val path = second as String
                WallpaperSetter.setFromPath(activity, path)
            }
            28 -> {
                val callback = first as ContentLoader.LoadCallback<WidgetAstronomy>
                val result = second as WidgetAstronomy
                callback.onItemReady(result)
            }
            else -> {
                // This branch covers every kind other than 0 to 28, not only 29.
                val result = first as MutableList<app.model.WidgetMimeTec>?
                val callback = second as MimeTecRepository.WordCallback
                // A null list reports failure. An empty list still goes to onWordsLoaded.
                if (result == null) {
                    callback.onFailure()
                } else {
                    callback.onWordsLoaded(result)
                }
            }
        }
    }
}
