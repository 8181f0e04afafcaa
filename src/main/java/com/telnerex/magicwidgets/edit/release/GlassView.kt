/*
 * Draws a glass screen that idles with a looping light sweep and shows a crack animation where the
 * user taps. Each onDraw paints the background, then draws either the next light frame or, once
 * onTap sets broken, the next of 24 crack frames centred on the tap. Light frames are re-armed
 * through lightHandler, whose messages go to GlassInvalidateCallback. Crack frames are redrawn
 * every 125 ms, and after the last one broken is cleared and the light loop resumes from its first
 * frame. Pending light messages are dropped on detach and while the crack plays.
 */
package com.telnerex.magicwidgets.edit.release

import analytics2.BitmapUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.zenbevan.PlayerCompletionListener
import app.overlay.GlassInvalidateCallback
import app.overlay.TapDetectView
import app.widget.edit.WidgetEditTracker
import com.telnerex.magicwidgets.R
import logging.Logger
import display.DensityUtils

class GlassView(context: Context, attrs: AttributeSet) : TapDetectView(context, attrs) {
    private val lightList: Array<Int> by lazy {
        arrayOf(
            R.drawable.mw_glass_light_1,
            R.drawable.mw_glass_light_2,
            R.drawable.mw_glass_light_3,
            R.drawable.mw_glass_light_4,
            R.drawable.mw_glass_light_5,
            R.drawable.mw_glass_light_6
        )
    }

    companion object {
        // Message that triggers the next light frame
        const val MSG_LIGHT_REFRESH = 0
    }

    private val animationList: Array<Int> by lazy {
        val defaultValue = R.drawable.mw_glass_8
        // Frames 0 to 6 are distinct, and indexes 7 to 23 all repeat mw_glass_8, so the final
        // image holds for 17 redraws, about 2.1 s at 125 ms each.
        Array(24) {
            when (it) {
                0 -> R.drawable.mw_glass_1
                1 -> R.drawable.mw_glass_2
                2 -> R.drawable.mw_glass_3
                3 -> R.drawable.mw_glass_4
                4 -> R.drawable.mw_glass_5
                5 -> R.drawable.mw_glass_6
                6 -> R.drawable.mw_glass_7
                else -> defaultValue
            }
        }
    }
    private val scaleMatrix: Matrix by lazy {
        Matrix()
    }
    private val paint: Paint by lazy {
        Paint().also { it.isAntiAlias = true }
    }
    private val scale = 2.0f

    /**
     * Crack frames are decoded at half the 300 dp box (150 dp) and drawn with a 2x matrix, so they
     * cover about 300 dp while decoding a quarter of the pixels.
     */
    private val animationWidth: Int by lazy {
        val animationWidth = 300.0f / scale
        DensityUtils.dp2px(context, animationWidth)
    }

    private val animationHeight: Int by lazy {
        val animationHeight = 300.0f / scale
        DensityUtils.dp2px(context, animationHeight)
    }

    private val animationRect: Rect by lazy {
        Rect(0, 0, animationWidth, animationHeight)
    }

    private var drawRect: Rect? = null

    /**
     * MSG_LIGHT_REFRESH is the only message this class sends through this handler.
     */
    private val lightHandler = Handler(Looper.getMainLooper(), GlassInvalidateCallback(this))
    private var broken = false
    private var animationFrame = 0
    private var lightFrame = 0
    /**
     * Holds the elapsedRealtime value of the last light frame drawn, and stays 0 until the first
     * one.
     */
    private var lastLightTime = 0L
    private var touchX = 0.0f
    private var touchY = 0.0f

    override fun onTap(view: View, x: Float, y: Float) {
        // A tap with either coordinate exactly 0 is ignored, and so is a tap during an active
        // crack, so a tap cannot restart a crack already in progress.
        if (x == 0.0f || y == 0.0f) return
        if (broken) return
        touchX = x
        touchY = y
        broken = true
        // Redraws at once so the crack starts without waiting for a pending light message.
        invalidate()
        if (!DensityUtils.isMuted(context)) {
            val clickPlayer = MediaPlayer.create(context, R.raw.break_glass)
            clickPlayer?.apply {
                setVolume(1.0f, 1.0f)
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
                )
                setOnCompletionListener(PlayerCompletionListener(clickPlayer))
                start()
            }
        }
        WidgetEditTracker.trackReleasePageClick("glass")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops queued light refreshes so none arrive after the view leaves the window.
        lightHandler.removeCallbacksAndMessages(null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The background is decoded at half the view size on every draw and stretched back over
        // the full canvas.
        val screenBg = BitmapUtils.decodeSampledResource(
            context, R.drawable.mw_glass_screen_bg,
            (width / scale).toInt(),
            (height / scale).toInt()
        )
        screenBg?.let {
            // Built once from the first canvas size, then reused by both the background and the
            // light draws.
            if (drawRect == null) {
                drawRect = Rect(0, 0, canvas.width, canvas.height)
            }
            canvas.drawBitmap(it, null, drawRect!!, paint)
        }
        // This is reached on the draw after the 24th crack frame (animationFrame 24), and it
        // resets both counters so the light sweep restarts at its first frame.
        if (animationFrame == animationList.size) {
            animationFrame = 0
            lightFrame = 0
            broken = false
        }
        if (!broken) {
            // At most one light frame per 120 ms. A redraw inside that window skips the light and
            // posts a refresh for when the window ends.
            val sinceLight = SystemClock.elapsedRealtime() - lastLightTime
            // For example, a redraw 50 ms after a light frame draws no light and posts a refresh
            // in 70 ms, and the earlier removeMessages keeps only one refresh pending.
            if (sinceLight < 120) {
                Logger.e("GlassView", "elapse is short, do not draw light animation")
                lightHandler.removeMessages(MSG_LIGHT_REFRESH)
                lightHandler.sendMessageDelayed(
                    lightHandler.obtainMessage(MSG_LIGHT_REFRESH), 120L - sinceLight
                )
                return
            }
            // Wraps to the first of the six light frames after a pause.
            if (lightFrame >= lightList.size) {
                lightFrame = 0
            }
            val lightFrameRes = lightList[lightFrame]
            val lightFrameDrawable = ResourcesCompat.getDrawable(resources, lightFrameRes, null)
            lightFrameDrawable?.let {
                val lightFrameBitmap = BitmapUtils.decodeSampledResource(
                    context,
                    lightFrameRes,
                    it.intrinsicWidth,
                    it.intrinsicHeight
                )
                if (drawRect == null) {
                    drawRect = Rect(0, 0, canvas.width, canvas.height)
                }
                // The timestamp and frame advance only when a frame was actually drawn.
                canvas.drawBitmap(lightFrameBitmap, null, drawRect!!, paint)
                lastLightTime = SystemClock.elapsedRealtime()
                lightFrame += 1
            }
            // The next light frame comes in 100 ms, but after the sixth frame (lightFrame 6) the
            // wait is 1900 ms, pausing between sweeps, and the next draw wraps to frame 0.
            lightHandler.sendMessageDelayed(
                lightHandler.obtainMessage(MSG_LIGHT_REFRESH), if (lightFrame == lightList.size) {
                    1900L
                } else 100L
            )
        } else {
            // Removing queued refreshes keeps light messages from adding redraws between the 125
            // ms crack frames.
            lightHandler.removeCallbacksAndMessages(null)
            val animationFrameRes = animationList[animationFrame]
            val resBitmap = BitmapUtils.decodeSampledResource(
                context, animationFrameRes,
                animationWidth,
                animationHeight
            )
            resBitmap?.let {
                canvas.save()
                // The offset uses the decoded size, not the scaled one, so the 2x bitmap spans
                // from the touch point minus one bitmap width to plus one and is centred on the
                // tap.
                canvas.translate(touchX - it.width, touchY - it.height)
                scaleMatrix.reset()
                scaleMatrix.setScale(scale, scale)
                canvas.drawBitmap(it, scaleMatrix, paint)
                canvas.restore()
            }
            animationFrame += 1
            if (animationFrame < animationList.size) {
                // After the 24th frame, an immediate invalidate lets the next draw reach the reset
                // and resume the light sweep.
                postInvalidateDelayed(125)
            } else {
                invalidate()
            }
        }
    }
}
