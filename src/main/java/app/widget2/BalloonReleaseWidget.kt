/*
 * Runs a balloon widget that loops an inflating-balloon frame sequence and, when tapped, plays a
 * burst animation and sound before going back to the idle loop. There are two render paths.
 * applyBackgrounds fills ViewFlippers in a live view hierarchy. renderWithFrames builds the same
 * frames into RemoteViews and wires the tap to a broadcast carrying "release_glass".
 * onPrepareBundle copies that flag into releaseGlass, and both render paths read it to decide
 * whether to add break frames, so it must run first for the flag to be current. onUpdateBundle
 * reacts to the same flag by playing the sound and scheduling a per-widget DelayedBubbleRelease.
 */
package app.widget2

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.ViewFlipper
import app.click.PresetClickListener
import app.jigsaw.LazyFactory
import app.model.WidgetData
import app.model2.BaseWidget
import app.model2.RemoteViewsCallback as RenderCallback
import app.zenbevan.PlayerCompletionListener
import com.telnerex.magicwidgets.R
import executor.TaskExecutor
import display.DensityUtils
import widget.reset.DelayedBubbleRelease
import widget3.WidgetHelper
import widget3.WidgetSize

class BalloonReleaseWidget : DefaultWidget() {

    companion object BalloonReleaseCompanion {
        /**
         * Lives in the companion, so one map is shared by every instance. It maps each widget's
         * key to its pending release runnable, so repeated taps find and reschedule the same
         * runnable instead of queuing new ones.
         */
        private val balloonMap by LazyFactory.create (BalloonMapFactory)
    }

    /**
     * Per-instance frame lists, created on first use; the "Large" fields are picked for SIZE_4X2
     * and the "Small" ones for every other size, including null.
     */
    private val balloonFramesSmall by LazyFactory.create (BalloonFramesProvider)

    private val balloonFramesLarge by LazyFactory.create (BalloonMiddleFramesProvider)

    private val breakFramesSmall by LazyFactory.create (BalloonBreakFramesProvider)

    private val breakFramesLarge by LazyFactory.create (BalloonBreakMiddleFramesProvider)

    /**
     * Returns false while either flag is set, meaning a burst or its follow-up still has to be
     * drawn; when both keys are missing they read as false and the content counts as current.
     */
    override fun isContentUpToDate(context: Context, widgetSize: WidgetSize?, widgetData: Bundle): Boolean =
        !widgetData.getBoolean("release_glass") && !widgetData.getBoolean("release_glass_update")

    override fun applyBackgrounds(widgetSize: WidgetSize?, vararg views: View?) {
        // Only the first view is used, and without an mw_bg flipper nothing is applied at all, not
        // even the burst.
        val bgFlipper = views[0]?.findViewById<ViewFlipper>(R.id.mw_bg) ?: return
        // 气球已被戳破，播放破裂动画
        if (releaseGlass) {
            val animationFlipper = views[0]?.findViewById<ViewFlipper>(R.id.mw_animation)
            if (animationFlipper != null) {
                val targetBreakFrames = (if (widgetSize == WidgetSize.SIZE_4X2) breakFramesLarge else breakFramesSmall)
                targetBreakFrames.forEachIndexed { _, id ->
                    val flipperItem = LayoutInflater.from(animationFlipper.context)
                        .inflate(R.layout.mw_widget_layout_image_item_centercrop, null) as ImageView
                    flipperItem.setImageResource(id)
                    animationFlipper.addView(flipperItem, ViewGroup.LayoutParams(-1, -1))
                }
                animationFlipper.flipInterval = 150
                playBalloonSound(animationFlipper.context)
                // Removes the tap listener for the length of the burst so another tap cannot start
                // a second one on top of it.
                animationFlipper.setOnClickListener(null)
                // After 1160 ms the flag is cleared and the method runs again with the same
                // arguments. That second pass takes the clickEnabled branch, which removes the
                // break frames and reinstalls the tap listener, so the idle state returns.
                TaskExecutor.postDelayed({
                    releaseGlass = false
                    applyBackgrounds(widgetSize, *views)
                }, 1160L)
            }
        } else if (clickEnabled) {
            val animationFlipper = views[0]?.findViewById<ViewFlipper>(R.id.mw_animation)
            if (animationFlipper != null) {
                animationFlipper.removeAllViews()
                animationFlipper.setOnClickListener(PresetClickListener(this, widgetSize, views, 3))
            }
        }
        // 添加背景帧
        if (bgFlipper.childCount <= 0) {
            (if (widgetSize == WidgetSize.SIZE_4X2) balloonFramesLarge else balloonFramesSmall).forEachIndexed { _, id ->
                val flipperItem = LayoutInflater.from(bgFlipper.context)
                    .inflate(R.layout.mw_widget_layout_image_item_centercrop, null) as ImageView
                flipperItem.setImageResource(id)
                bgFlipper.addView(flipperItem, ViewGroup.LayoutParams(-1, -1))
            }
            // The seven frames run 1-2-3-4-3-2-1, so at 230 ms each a full loop takes about 1.6 s.
            // The childCount check above keeps later calls from appending the frames a second
            // time.
            bgFlipper.flipInterval = 230
        }
    }

    /**
     * Set only by onPrepareBundle and cleared by the delayed reset in applyBackgrounds; both
     * render paths branch on it.
     */
    var releaseGlass = false

    override fun onPrepareBundle(widgetData: Bundle, widgetInfo: WidgetData) {
        // A missing key reads as false, which leaves the widget in its idle, tappable state.
        releaseGlass = widgetData.getBoolean("release_glass", false)
    }

    override fun renderWithFrames(
        context: Context?,
        remoteViews: RemoteViews?,
        projectedSize: Size,
        widgetSize: WidgetSize?,
        widgetId: Int,
        callback: RenderCallback?
    ) {
        // With either argument null nothing is built, but the callback below still runs, possibly
        // with a null RemoteViews.
        if (context != null && remoteViews != null) {
            // Both containers are emptied first because addView appends, and re-rendering would
            // otherwise stack duplicate frames.
            remoteViews.removeAllViews(R.id.mw_bg)
            remoteViews.removeAllViews(R.id.mw_animation)
            (if (widgetSize == WidgetSize.SIZE_4X2) balloonFramesLarge else balloonFramesSmall).forEach {
                val views = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item)
                views.setImageViewResource(R.id.mw_item_bg, it)
                remoteViews.addView(R.id.mw_bg, views)
            }
            // RemoteViews calls ViewFlipper.setFlipInterval by name on the hosted view;
            // mw_animation gets 150 ms below.
            remoteViews.setInt(R.id.mw_bg, "setFlipInterval", 230)

            if (releaseGlass) {
                (if (widgetSize == WidgetSize.SIZE_4X2) breakFramesLarge else breakFramesSmall).forEach {
                    // Break frames for SIZE_4X2 use the centre-crop item layout, while every other
                    // size, and all background frames, use the plain item layout.
                    val views = RemoteViews(context.packageName, if (widgetSize == WidgetSize.SIZE_4X2) R.layout.mw_widget_layout_image_item_centercrop else R.layout.mw_widget_layout_image_item)
                    views.setImageViewResource(R.id.mw_item_bg, it)
                    remoteViews.addView(R.id.mw_animation, views)
                }
                remoteViews.setInt(R.id.mw_animation, "setFlipInterval", 150)
            } else {
                // In the idle state a tap sends a broadcast to the size-specific provider. It
                // carries the custom action, this single widget id and release_glass=true, the key
                // that onPrepareBundle and onUpdateBundle read.
                val intent = Intent(context, WidgetHelper.getProviderClass(widgetSize)).apply {
                    action = "android.my_appwidget.action.APPWIDGET_RELEASE_BALLOON"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
                    putExtra("release_glass", true)
                }
                // Adding widgetId to the request code gives each widget its own PendingIntent.
                // FLAG_UPDATE_CURRENT replaces the extras of an existing one, and FLAG_IMMUTABLE
                // keeps the sender from altering them.
                val clickIntent = PendingIntent.getBroadcast(context, R.id.mw_animation + widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                remoteViews.setOnClickPendingIntent(R.id.mw_animation, clickIntent)
            }
        }
        callback?.onRendered(remoteViews, widgetId)
    }

    override fun onUpdateBundle(appWidgetId: Int, context: Context?, extras: Bundle?, widgetSize: WidgetSize?) {
        // This is a nullable Boolean when extras is null, which the == true check below treats as
        // not released.
        val releaseGlass = extras?.getBoolean("release_glass", false)
        if (context != null && releaseGlass == true) {
            playBalloonSound(context)
            // For widget id 17 the key is WidgetConstants.prefix followed by "-17"; it is the same
            // key that the shared balloonMap is indexed by.
            val key = WidgetConstants.prefix + "-" + appWidgetId
            // The stored runnable is reused so removeCallbacks can cancel the one already posted.
            // Rapid taps therefore push the release back to 1060 ms after the last tap instead of
            // firing once per tap.
            val runnable = balloonMap[key] ?: DelayedBubbleRelease(context, widgetSize, appWidgetId, 4)
            balloonMap[key] = runnable
            TaskExecutor.removeCallbacks(runnable)
            TaskExecutor.postDelayed(runnable, 1060L)
        }
    }

    /**
     * 播放气球破裂声
     */
    fun playBalloonSound(context: Context) {
        if (!DensityUtils.isSoundDisabled(context)) {
            // A new player is created on every call. MediaPlayer.create returns null when the
            // resource cannot be prepared, and then no sound is played.
            val mediaPlayer = MediaPlayer.create(context, R.raw.mw_balloon_break)
            if (mediaPlayer != null) {
                // 设置音量增益
                mediaPlayer.setVolume(1f, 1f)
                // 设置音频内容类型
                mediaPlayer.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                // 设置播放完成监听
                mediaPlayer.setOnCompletionListener(PlayerCompletionListener(mediaPlayer))
                // 开始播放
                mediaPlayer.start()
            }
        }
    }

    // 气球动画帧
    object BalloonFramesProvider : Function0<Array<Int>> {
        override fun invoke(): Array<Int> = run {
            // Seven ids mirrored around frame 4, so the loop inflates and deflates.
            arrayOf(
                R.drawable.mw_balloon_1, R.drawable.mw_balloon_2, R.drawable.mw_balloon_3, R.drawable.mw_balloon_4, R.drawable.mw_balloon_3, R.drawable.mw_balloon_2, R.drawable.mw_balloon_1
            )
        }
    }
    object BalloonMiddleFramesProvider : Function0<Array<Int>> {
        override fun invoke(): Array<Int> = run {
            arrayOf(
                R.drawable.mw_balloon_middle_1, R.drawable.mw_balloon_middle_2, R.drawable.mw_balloon_middle_3, R.drawable.mw_balloon_middle_4, R.drawable.mw_balloon_middle_3, R.drawable.mw_balloon_middle_2, R.drawable.mw_balloon_middle_1
            )
        }
    }
    object BalloonBreakFramesProvider : Function0<Array<Int>> {
        override fun invoke(): Array<Int> = run {
            // Thirteen frames: the ten burst frames, then the first three idle frames.
            arrayOf(
                R.drawable.mw_balloon_break_1, R.drawable.mw_balloon_break_2, R.drawable.mw_balloon_break_3, R.drawable.mw_balloon_break_4, R.drawable.mw_balloon_break_5,
                R.drawable.mw_balloon_break_6, R.drawable.mw_balloon_break_7, R.drawable.mw_balloon_break_8, R.drawable.mw_balloon_break_9, R.drawable.mw_balloon_break_10,
                R.drawable.mw_balloon_1, R.drawable.mw_balloon_2, R.drawable.mw_balloon_3,
            )
        }
    }
    object BalloonBreakMiddleFramesProvider : Function0<Array<Int>> {
        override fun invoke(): Array<Int> = run {
            // Same as the small break list, but it ends on the middle-size idle frames used by
            // 4x2.
            arrayOf(
                R.drawable.mw_balloon_break_1, R.drawable.mw_balloon_break_2, R.drawable.mw_balloon_break_3, R.drawable.mw_balloon_break_4, R.drawable.mw_balloon_break_5,
                R.drawable.mw_balloon_break_6, R.drawable.mw_balloon_break_7, R.drawable.mw_balloon_break_8, R.drawable.mw_balloon_break_9, R.drawable.mw_balloon_break_10,
                R.drawable.mw_balloon_middle_1, R.drawable.mw_balloon_middle_2, R.drawable.mw_balloon_middle_3,
            )
        }
    }

    object BalloonMapFactory : Function0<LinkedHashMap<String, Runnable>> {
        override fun invoke(): LinkedHashMap<String, Runnable> = run {
            // Starts empty; entries are added only by onUpdateBundle.
            LinkedHashMap<String, Runnable> ()
        }
    }

}
