/*
 * Renders a glass-themed widget that loops a light-glass frame animation and, once tapped, shows a
 * breaking-glass animation with a sound. The releaseGlass flag, stored from the bundle by
 * onPrepareBundle, picks which frame set both renderers use. applyBackgrounds fills inflated
 * views, and renderWithFrames fills RemoteViews and wires a tap to a broadcast carrying
 * release_glass=true. onUpdateBundle reacts to that flag by playing the sound and scheduling one
 * delayed task per widget id. The task is kept in a shared map, so repeated taps restart its timer
 * instead of stacking tasks.
 */
package app.widget2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.RemoteViews
import android.widget.ViewFlipper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import executor.TaskExecutor
import app.model.WidgetData
import app.model2.RemoteViewsCallback
import app.zenbevan.PlayerCompletionListener
import app.task.ui.DispatchClickListener
import display.DensityUtils
import com.applovin.impl.xu
import com.telnerex.magicwidgets.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import widget3.WidgetHelper
import widget3.WidgetSize

class GlassWidgetProvider : DefaultWidget() {

    /**
     * Written by onPrepareBundle and read by applyBackgrounds and renderWithFrames, so both
     * renderers use whatever the last prepared bundle held, or false when the key is absent.
     */
    var releaseGlass = false
    /**
     * Built on first access and then reused by this instance; these six frames loop while the
     * glass is intact.
     */
    private val lightGlassIds = lazy(LightGlassIdsFactory)
    /**
     * Twenty-four break frames: mw_glass_1 to mw_glass_8, then mw_glass_8 sixteen more times. At
     * 125 ms a frame, one pass lasts 3000 ms, and the last 17 frames, from 875 ms on, all show the
     * same image.
     */
    private val glassIds = lazy(GlassIdsFactory)

    /**
     * Null or any size other than 4x2 and 2x2 falls back to 640 by 640; 4x2 keeps a 2:1 ratio as
     * 640 by 320.
     */
    override fun getSizeFor(context: Context?, widgetSize: WidgetSize?): Size {
        return when (widgetSize) {
            WidgetSize.SIZE_4X2 -> Size(640, 320)
            WidgetSize.SIZE_2X2 -> Size(320, 320)
            else -> Size(640, 640)
        }
    }

    /**
     * Reports stale whenever either release flag is true in args, which forces a redraw after a
     * tap; with both absent, it counts as up to date.
     */
    override fun isContentUpToDate(context: Context?, widgetSize: WidgetSize?, args: Bundle): Boolean {
        return !args.getBoolean("release_glass") && !args.getBoolean("release_glass_update")
    }

    override fun onPrepareBundle(bundle: Bundle, widgetData: WidgetData?) {
        releaseGlass = bundle.getBoolean("release_glass", false)
    }

    override fun applyBackgrounds(widgetSize: WidgetSize?, vararg views: View?) {
        // Only views[0] is read, so at least one view must be passed; nothing happens if that view
        // has no mw_bg.
        views[0]?.findViewById<FrameLayout>(R.id.mw_bg)?.run {
            val imageView = LayoutInflater.from(context)
                .inflate(R.layout.mw_widget_layout_image_item, null) as ImageView
            // 4x2 gets the middle glass image; every other size, including null, gets the large
            // one.
            if (widgetSize == WidgetSize.SIZE_4X2) {
                imageView.setImageResource(R.drawable.mw_glass_middle)
            } else {
                imageView.setImageResource(R.drawable.mw_glass_large)
            }
            addView(imageView)
            // When the layout has no mw_animation flipper, only the background image is added.
            if (views[0]?.findViewById<ViewFlipper>(R.id.mw_animation) != null) {
                val animationView = views[0]?.findViewById<ViewFlipper>(R.id.mw_animation) as ViewFlipper
                // Clearing first keeps frames from the previous state from mixing with the new
                // set.
                animationView.removeAllViews()
                if (releaseGlass) {
                    glassIds.value.forEach { glassId ->
                        (LayoutInflater.from(animationView.context)
                            .inflate(R.layout.mw_widget_layout_image_item_centercrop, null) as ImageView)
                            .run {
                                setImageResource(glassId)
                                animationView.addView(this, ViewGroup.LayoutParams(-1, -1))
                            }
                    }
                    // At 125 ms a frame, the 2600 ms delay posted below falls before the 3000 ms
                    // that one full pass of the 24 frames takes, if flipping starts at the first
                    // frame.
                    animationView.setFlipInterval(125)
                    animationView.context.let { context ->
                        playBreakGlassSound(context)
                        // Dropping the listener stops further taps from reaching the foreground
                        // while the break plays.
                        views[0]?.findViewById<RelativeLayout>(R.id.mw_foreground_layout)
                            ?.setOnClickListener(null)
                    }
                    TaskExecutor.postDelayed(
                        androidx.emoji2.text.g(this@GlassWidgetProvider, widgetSize, views, 15),
                        2600
                    )
                } else {
                    // Intact state: the six light frames are used.
                    lightGlassIds.value.forEach { lightGlassId ->
                        (LayoutInflater.from(animationView.context)
                            .inflate(R.layout.mw_widget_layout_image_item_centercrop, null) as ImageView)
                            .run {
                                setImageResource(lightGlassId)
                                animationView.addView(this, ViewGroup.LayoutParams(-1, -1))
                            }
                    }
                    // Light frames flip every 150 ms here, while renderWithFrames uses 200 ms for
                    // the same set.
                    animationView.setFlipInterval(150)

                    // clickEnabled comes from DefaultWidget; when it is false, the foreground
                    // keeps whatever listener it already had.
                    if (clickEnabled) {
                        views[0]?.findViewById<RelativeLayout>(R.id.mw_foreground_layout)?.setOnClickListener(
                            DispatchClickListener(this@GlassWidgetProvider, widgetSize, views, 3)
                        )
                    }
                }
            }
        }
    }

    /**
     * Acts only with a non-null context and release_glass=true in args; any other input does
     * nothing.
     */
    override fun onUpdateBundle(appWidgetId: Int, context: Context?, args: Bundle?, widgetSize: WidgetSize?) {
        if (context != null && args?.getBoolean("release_glass", false) == true) {
            playBreakGlassSound(context)
            // One pending release task per widget instance
            val key = "${WidgetKeys.keyPrefix}-${appWidgetId}"
            // The runnable is created once per key and stored, so later taps reuse the same
            // object, which lets removeCallbacks below find and cancel the earlier post.
            val runnable = pendingReleases.value[key] ?: xu(context, widgetSize, appWidgetId, 2).also {
                pendingReleases.value[key] = it
            }
            TaskExecutor.removeCallbacks(runnable)
            // Cancelling, then reposting, restarts the 2400 ms timer: two taps 1000 ms apart run
            // the task once, 2400 ms after the second tap.
            TaskExecutor.postDelayed(runnable, 2400)
        }
    }

    /**
     * Plays nothing in silent mode; MediaPlayer.create returns null when no player can be created,
     * and the ?. call then skips playback.
     */
    fun playBreakGlassSound(context: Context) {
        if (!DensityUtils.isSilentMode(context)) {
            MediaPlayer.create(context, R.raw.break_glass)?.apply {
                setVolume(1f, 1f)
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                // The player itself is handed to its completion listener, which receives it when
                // playback ends.
                setOnCompletionListener(PlayerCompletionListener(this))
                start()
            }
        }
    }

    /**
     * Builds the widget's RemoteViews from a rounded background bitmap, the frame set chosen by
     * releaseGlass and a tap broadcast, then hands them to the callback. The callback must be
     * non-null in both branches, since callback!! throws otherwise.
     */
    override fun renderWithFrames(
        context: Context?,
        remoteViews: RemoteViews?,
        newSize: Size?,
        widgetSize: WidgetSize?,
        appWidgetId: Int,
        callback: RemoteViewsCallback?,
    ) {
        if (context != null && remoteViews != null) {
            // A null newSize falls back to getSizeFor, for example 640 by 320 for 4x2.
            val finalSize = newSize ?: getSizeFor(context, widgetSize)
            // Removing children before adding keeps repeated renders from stacking backgrounds.
            remoteViews.removeAllViews(R.id.mw_bg)
            RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item).apply {
                // CenterCrop runs before RoundedCorners, so corners of 15 dp, converted to pixels,
                // are cut from the already cropped bitmap.
                val options = RequestOptions()
                    .transform(
                    CenterCrop(),
                    RoundedCorners(DensityUtils.dpToPx(context, 15.0f))
                )
                // submit().get() blocks until Glide has loaded and transformed the image, and
                // Glide requires that wait to happen off the main thread. Unlike applyBackgrounds,
                // this uses mw_glass_middle for every size.
                setImageViewBitmap(
                    R.id.mw_item_bg,
                    Glide.with(context).asBitmap().load(R.drawable.mw_glass_middle)
                        .apply(options)
                        .submit(finalSize.width, finalSize.height)
                        .get() as Bitmap
                )
                remoteViews.addView(R.id.mw_bg, this)
            }
            // Cleared for the same reason as mw_bg, so frames from an earlier render are not kept.
            remoteViews.removeAllViews(R.id.mw_animation)
            if (releaseGlass) {
                // 4x2 frames use the center-crop item layout; other sizes use the plain item
                // layout.
                glassIds.value.forEach { glassId ->
                    RemoteViews(
                        context.packageName,
                        if (widgetSize == WidgetSize.SIZE_4X2)
                            R.layout.mw_widget_layout_image_item_centercrop
                        else
                            R.layout.mw_widget_layout_image_item
                    ).apply {
                        setImageViewResource(R.id.mw_item_bg, glassId)
                        remoteViews.addView(R.id.mw_animation, this)
                    }
                }
                // setInt invokes setFlipInterval on the flipper inside the host, since RemoteViews
                // cannot call it directly.
                remoteViews.setInt(R.id.mw_animation, "setFlipInterval", 125)
            } else {
                lightGlassIds.value.forEach { glassId ->
                    RemoteViews(
                        context.packageName,
                        if (widgetSize == WidgetSize.SIZE_4X2)
                            R.layout.mw_widget_layout_image_item_centercrop
                        else
                            R.layout.mw_widget_layout_image_item
                    ).apply {
                        setImageViewResource(R.id.mw_item_bg, glassId)
                        remoteViews.addView(R.id.mw_animation, this)
                    }
                }
                // 200 ms a frame for the intact loop in this path.
                remoteViews.setInt(R.id.mw_animation, "setFlipInterval", 200)
            }
            // Adding appWidgetId gives each widget its own request code, so widgets do not share
            // one PendingIntent.
            val requestCode = appWidgetId + 2131362830
            // The broadcast targets the provider class that WidgetHelper returns for this size.
            val intent = Intent(context, WidgetHelper.getProviderClass(widgetSize))
            intent.action = "android.my_appwidget.action.APPWIDGET_RELEASE_GLASS"
            // appWidgetIds names only this widget, and release_glass is the same key that
            // onPrepareBundle, isContentUpToDate and onUpdateBundle read.
            intent.putExtra("appWidgetIds", intArrayOf(appWidgetId))
            intent.putExtra("release_glass", true)
            // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent;
            // FLAG_IMMUTABLE stops the sender's intent from being altered when it fires.
            remoteViews.setOnClickPendingIntent(
                R.id.mw_foreground_layout,
                PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            callback!!.onViewsReady(remoteViews, appWidgetId)
        } else {
            // Without a context or remoteViews nothing is built, and remoteViews, possibly null,
            // is passed on unchanged.
            callback!!.onViewsReady(remoteViews, appWidgetId)
        }
    }

    companion object {
        /**
         * One map for all provider instances in the process; entries are added per widget id and
         * none are removed in this class.
         */
        @JvmStatic
        private val pendingReleases = lazy(LinkedMapFactory)
    }

    private object LightGlassIdsFactory : () -> Array<Int> {
        override operator fun invoke(): Array<Int> {
            val list = arrayOf(
                R.drawable.mw_glass_light_1, R.drawable.mw_glass_light_2,
                R.drawable.mw_glass_light_3, R.drawable.mw_glass_light_4,
                R.drawable.mw_glass_light_5, R.drawable.mw_glass_light_6,
            )
            return list;
        }
    }

    private object GlassIdsFactory : () -> Array<Int> {
        override operator fun invoke(): Array<Int> {
            return arrayOf(
                R.drawable.mw_glass_1, R.drawable.mw_glass_2,
                R.drawable.mw_glass_3, R.drawable.mw_glass_4,
                R.drawable.mw_glass_5, R.drawable.mw_glass_6,
                R.drawable.mw_glass_7, R.drawable.mw_glass_8,
                R.drawable.mw_glass_8, R.drawable.mw_glass_8,
                R.drawable.mw_glass_8, R.drawable.mw_glass_8,
                R.drawable.mw_glass_8, R.drawable.mw_glass_8,
                R.drawable.mw_glass_8, R.drawable.mw_glass_8,
                R.drawable.mw_glass_8, R.drawable.mw_glass_8,
                R.drawable.mw_glass_8, R.drawable.mw_glass_8,
                R.drawable.mw_glass_8, R.drawable.mw_glass_8,
                R.drawable.mw_glass_8, R.drawable.mw_glass_8,
            )
        }
    }

    private object LinkedMapFactory : () -> MutableMap<String, Runnable> {
        override operator fun invoke() = mutableMapOf<String, Runnable>()
    }
}
