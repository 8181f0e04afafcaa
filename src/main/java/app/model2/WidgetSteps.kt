/*
 * Each step is a Handler2 built around one renderer, the shared RemoteViews and the shared Result.
 * Its createResult runs the step's writes on the views and hands back that same Result, so the
 * chain goes on with it. The date, icon and shadow steps write nothing; the text, font and time
 * steps call the renderer's apply methods. The image step adds child layouts and flip intervals,
 * and the background step is the only one here that moves on through a callback from handle
 * instead.
 */
package app.model2

import android.content.Context
import android.widget.RemoteViews
import app.widget.task.ActionCallback
import bundle.support.Handler2
import bundle.support.HandlerChain
import bundle.support.Request
import bundle.support.Result
import bundle.support.ResultCallback
import java.util.concurrent.atomic.AtomicBoolean
import widget3.WidgetSize

/**
 * The content steps of WidgetUpdateTask's chain, under the names the chain gives them. A step
 * over the renderer and the shared views passes the shared result on unchanged unless it writes
 * something: dates, icons and shadows are drawn into the views' bitmaps when the renderer builds
 * them, so RemoteViews take nothing more for them.
 */
open class WidgetDateStep(@JvmField val render: BaseWidget, @JvmField val views: RemoteViews, @JvmField val result: Result) : Handler2() {
    /**
     * Icon and shadow steps inherit this as is: nothing is written and the given result is
     * returned.
     */
    override fun createResult(): Result = result
}

class WidgetIconStep(render: BaseWidget, views: RemoteViews, result: Result) : WidgetDateStep(render, views, result)

class WidgetShadowStep(render: BaseWidget, views: RemoteViews, result: Result) : WidgetDateStep(render, views, result)

/** Writes the renderer's texts and view visibilities. */
class WidgetTextStep(render: BaseWidget, views: RemoteViews, result: Result) : WidgetDateStep(render, views, result) {
    /**
     * also runs both writes and then returns result itself, so no content step creates a new
     * Result.
     */
    override fun createResult(): Result = result.also { render.applyTexts(views); render.applyVisibilities(views) }
}

/** Writes the renderer's text sizes and text colours. */
class WidgetFontStep(render: BaseWidget, views: RemoteViews, result: Result) : WidgetDateStep(render, views, result) {
    override fun createResult(): Result = result.also { render.applyTextSizes(views); render.applyTextColorsRemote(views) }
}

/** Sets the 12- and 24-hour formats of the renderer's clocks. */
class WidgetTimeStep(render: BaseWidget, views: RemoteViews, result: Result) : WidgetDateStep(render, views, result) {
    override fun createResult(): Result = result.also { render.applyTimeFormats(views) }
}

/** Adds the renderer's child layouts and sets its flippers' intervals. */
open class WidgetImageStep(
    @JvmField val appWidgetId: Int, @JvmField val context: Context, @JvmField val views: RemoteViews,
    @JvmField val result: Result, @JvmField val render: BaseWidget, @JvmField val size: WidgetSize?,
) : Handler2() {
    /**
     * size may be null; it is passed on as given.
     */
    override fun createResult(): Result = result.also {
        render.applyChildLayouts(appWidgetId, context, views, size)
        render.applyFlipIntervals(views)
    }
}

/**
 * Has the renderer build its part of the views (buildRemoteViews: the backgrounds with their photo
 * frames, or what the renderer draws itself) and goes on when it reports them (ActionCallback),
 * once only; without backgrounds the views keep their own.
 */
class WidgetBackgroundStep(appWidgetId: Int, context: Context, views: RemoteViews, result: Result, render: BaseWidget, size: WidgetSize?) :
    WidgetImageStep(appWidgetId, context, views, result, render, size) {
    override fun handle(request: Request?, next: HandlerChain.ChainContinuation) {
        val done = AtomicBoolean()
        // Makes the chain continue only once. Whichever comes first, the renderer's callback or
        // the no-background call below, moves on, and any later report is dropped. The
        // AtomicBoolean makes the check and the set a single step, even across threads.
        val go = ResultCallback { if (done.compareAndSet(false, true)) next.onResult(it) }
        render.buildRemoteViews(context, views, size, appWidgetId, ActionCallback(go, result))
        // Checked after buildRemoteViews: a renderer with null or empty bgLists continues at once
        // with the step's result, and if its callback also fires, the guard drops it.
        if (render.bgLists.isNullOrEmpty()) go.onResult(result)
    }
}
