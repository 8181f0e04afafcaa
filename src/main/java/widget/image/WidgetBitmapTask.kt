package widget.image

import analytics2.BitmapUtils
import android.content.Context
import android.graphics.Bitmap
import android.util.Pair
import android.util.Size
import android.widget.RemoteViews
import androidx.fragment.app.n_2
import app.model.WidgetState
import app.model2.BaseWidget
import app.widget.callback.CallbackAdapter
import app.widget.gif.GifWidget
import app.widget.picker.AnalyticsEvent
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository
import gradient.GradientSpec
import logging.Logger
import suit.ios.SuitElement
import suit.ios.MelneTixBase
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runnable whose constructor sets mode. In mode 0 it sets the dialog state and passes the
 * photo-frame arguments to TemplateWidgetHelper.loadPhotoFrame. In mode 1 it loads each GIF frame
 * bitmap through Glide, center-crops it and rounds its corners with radius value, and optionally
 * applies the widget's gradient. It then caches each bitmap in the widget's bitmapCache and adds
 * one image item per frame to remoteViews. Last, it hands the filled views to the render callback
 * from framesListener. The fields of the other mode stay null.
 */
class WidgetBitmapTask : Runnable {
    // 0 saves a photo frame, any other value renders GIF frames into the remote views
    val mode: Int
    /**
     * Rounded-corner radius for GIF frames, and passed on to loadPhotoFrame in mode 0.
     */
    val value: Int
    val context: Context
    /**
     * widgetState through callback are set only by the photo-frame constructor and stay null in
     * GIF mode.
     */
    val widgetState: WidgetState?
    val baseWidget: BaseWidget?
    val listener: TemplateWidgetHelper.TemplateActionListener?
    val loadingView: LoadingView?
    val flag: AtomicBoolean?
    val callback: PhotoFrameRepository.Callback?
    val gifWidget: GifWidget?
    val frames: List<*>?
    val keyPrefix: String?
    val remoteViews: RemoteViews?
    val size: Size?
    val framesListener: GifWidget.GifWidgetCallback?

    constructor(value: Int, context: Context, size: Size, remoteViews: RemoteViews, framesListener: GifWidget.GifWidgetCallback, gifWidget: GifWidget, keyPrefix: String, frames: List<*>) {
        // GIF constructor: it sets mode 1 and nulls every photo-frame field, so the non-null
        // assertions in run hold for this mode.
        this.mode = 1
        this.gifWidget = gifWidget
        this.frames = frames
        this.keyPrefix = keyPrefix
        this.remoteViews = remoteViews
        this.value = value
        this.context = context
        this.size = size
        this.framesListener = framesListener
        this.widgetState = null
        this.baseWidget = null
        this.listener = null
        this.loadingView = null
        this.flag = null
        this.callback = null
    }

    constructor(context: Context, widgetState: WidgetState, baseWidget: BaseWidget, value: Int, listener: TemplateWidgetHelper.TemplateActionListener, loadingView: LoadingView, flag: AtomicBoolean, callback: PhotoFrameRepository.Callback) {
        // Photo-frame constructor: it sets mode 0 and leaves every GIF field null.
        this.mode = 0
        this.context = context
        this.widgetState = widgetState
        this.baseWidget = baseWidget
        this.value = value
        this.listener = listener
        this.loadingView = loadingView
        this.flag = flag
        this.callback = callback
        this.gifWidget = null
        this.frames = null
        this.keyPrefix = null
        this.remoteViews = null
        this.size = null
        this.framesListener = null
    }

    override fun run() {
        when (mode) {
            0 -> {
                TemplateWidgetHelper.dialogState = AnalyticsEvent.SAVE_SUC_AFTER_THREE_VIDEO
                TemplateWidgetHelper.loadPhotoFrame(this.widgetState, this.baseWidget, this.value, 4, this.listener, this.loadingView, this.flag, this.callback)
            }
            else -> {
                // Set by the GIF constructor, so these fields are non-null whenever mode is not 0.
                val widget = gifWidget!!
                val frameList = frames!!
                val views = remoteViews!!
                val targetSize = size!!
                val counter = AtomicInteger()
                var i = 0
                while (i < frameList.size) {
                    // Each entry must be an android.util.Pair whose second is a Bitmap or null;
                    // any other type throws ClassCastException.
                    val pair = frameList[i] as Pair<*, *>
                    val frame = pair.second as Bitmap?
                    if (frame != null && !frame.isRecycled) {
                        // key names this frame's entry in the widget's bitmapCache.
                        val key = n_2.h(keyPrefix, "_").append(pair.first).toString()
                        // Each drawn frame gets its own item layout, added as a child of mw_bgs.
                        val itemViews = RemoteViews(views.`package`, R.layout.mw_widget_layout_image_item_centercrop)
                        // The counter goes up before the try and down in the finally, so the
                        // clear step after the loop runs once every frame has finished.
                        counter.incrementAndGet()
                        try {
                            // Center-crop is applied first, then corners are rounded with radius
                            // value.
                            val options: com.bumptech.glide.request.BaseRequestOptions<*> = com.bumptech.glide.request.RequestOptions()
                                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.RoundedCorners(value))
                            // submit(...).get() blocks until Glide finishes, so run must execute
                            // off the main thread. Load failures arrive as ExecutionException.
                            var bitmap = com.bumptech.glide.Glide.with(context).asBitmap().load(frame).apply(options)
                                .submit(targetSize.width, targetSize.height).get() as Bitmap
                            // When a gradient spec is present, the cropped bitmap is passed
                            // through roundGradientBitmap with the same radius.
                            val spec: GradientSpec? = widget.gifLoader
                            if (spec != null) {
                                bitmap = BitmapUtils.roundGradientBitmap(context, bitmap, spec, value)
                            }
                            widget.bitmapCache.put(key, bitmap)
                            itemViews.setImageViewBitmap(R.id.mw_item_bg, bitmap)
                            views.addView(R.id.mw_bgs, itemViews)
                        } catch (e: ExecutionException) {
                            // A failing frame is logged and gets no view, and the loop goes on to
                            // the next frame.
                            e.printStackTrace()
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        } finally {
                            counter.decrementAndGet()
                        }
                    }
                    i++
                }
                // Each increment is undone in finally within the same pass, so the counter is zero
                // here. This branch therefore also runs for an empty list or one where every frame
                // was skipped.
                if (counter.get() <= 0) {
                    androidx.activity.q.n(false)
                    Logger.e("GifWidget", "GifLoader clear")
                }
                // framesListener must be a CallbackAdapter whose callback is a (Context, Any?,
                // RemoteViews) function and whose owner is a SuitElement; otherwise these casts
                // throw.
                val adapter = framesListener as CallbackAdapter
                val renderCallback = adapter.callback as (Context, Any?, RemoteViews) -> Unit
                val owner = adapter.owner as SuitElement
                // The views go back only after every frame has been processed, together with the
                // owner's elementStyle.
                renderCallback.invoke(context, owner.elementStyle, views)
            }
        }
    }
}
