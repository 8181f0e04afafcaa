/*
 * Each kind casts first and second to the types its branch needs and then forwards them. Kind 0
 * runs a queued task for a TaskQueue.Worker, 1 delivers JSON to a request callback, 12 finishes a
 * job, 27 sets a wallpaper and 28 hands one astronomy item to a load callback. Any other kind is
 * treated as a MimeTec word result.
 */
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
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinBidTokenCollectionListener
import com.inmobi.ads.AdMetaInfo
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

    override fun run() {
        when (kind) {
            0 -> {
                val releasable = first as TaskQueue.Worker
                val task = second as Runnable
                try {
                    task.run()
                } finally {
                    // The finally block lets the worker schedule its next task even if this one
                    // throws; the exception still propagates after that.
                    releasable.scheduleNext()
                }
            }
            1 -> {
                val request = first as JsonRequest
                val json = second as JSONObject
                request.callback.onSuccess(json)
            }
            12 -> {
                val scheduler = first as android.app.job.JobService
                val params = second as JobParameters
                // Passing false tells JobScheduler that the job does not need to be rescheduled.
                scheduler.jobFinished(params, false)
            }
            27 -> {
                val activity = first as NorsaBexEditActivity
                val path = second as String
                WallpaperSetter.setWallpaperFromPath(activity, path)
            }
            28 -> {
                val callback = first as ContentLoader.LoadCallback<WidgetAstronomy>
                val result = second as WidgetAstronomy
                callback.onItemReady(result)
            }
            else -> {
                // Any kind not listed above takes this branch, for example 15. A null list is
                // reported as onFailure, while an empty non-null list still goes to onWordsLoaded.
                val result = first as MutableList<app.model.WidgetMimeTec>?
                val callback = second as MimeTecRepository.WordCallback
                if (result == null) {
                    callback.onFailure()
                } else {
                    callback.onWordsLoaded(result)
                }
            }
        }
    }
}
