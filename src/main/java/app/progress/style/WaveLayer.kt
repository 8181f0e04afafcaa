/*
 * Draws inside a rounded clip: a flat track, then a closed path whose top edge is a sine wave at
 * the fill level. phase shifts the wave and animating gates its motion. onStateChanged sets
 * animating and calls the ticker when it turns on. While animating, each draw advances phase and
 * calls the ticker again.
 */
package app.progress.style

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import app.progress.ProgressGradientPainter
import com.telnerex.magicwidgets.edit.ui.progress.ProgressAttrs
import kotlin.math.PI
import kotlin.math.sin

/**
 * A tank filling up (layer type 9): the rounded view in the track colour, filled from the bottom to
 * the level of the progress with a wavy surface; with autoRefresh the wave moves while the view is
 * shown.
 */
class WaveLayer(context: Context) : ProgressGradientPainter(context) {

    /**
     * Reset on every draw and reused, rather than built anew.
     */
    private val wave = Path()
    private var phase = 0f
    private var animating = false

    override fun reset2(viewAttrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(viewAttrs, canvas)
        val w = viewAttrs.viewWidth.toFloat()
        val h = viewAttrs.viewHeight.toFloat()
        if (w <= 0f || h <= 0f) return
        val bounds = RectF(0f, 0f, w, h)
        // The clip's corner radius is a quarter of the shorter side. Example: 100x80 gives 20.
        val radius = minOf(w, h) / 4f
        val save = canvas.save()
        val clip = Path()
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW)
        canvas.clipPath(clip)

        val track = viewAttrs.backgroundPaint
        track.style = Paint.Style.FILL
        track.shader = null
        track.color = if (viewAttrs.trackColor != Color.TRANSPARENT) viewAttrs.trackColor else Color.argb(40, 0, 0, 0)
        canvas.drawRect(bounds, track)

        // level is the surface's y, measured from the top. Example: height 100 at fraction 0.3
        // gives 70, so the bottom 30 is filled.
        val level = h * (1f - DefaultLayer.fraction(viewAttrs))
        // The surface rises and falls by 4% of the height, with one sine period across the width.
        val amplitude = h * 0.04f
        wave.reset()
        wave.moveTo(0f, h)
        var x = 0f
        // Points are placed every 4 px. The path then goes to the bottom-right corner and closes
        // along the bottom.
        while (x <= w) {
            wave.lineTo(x, level + amplitude * sin((x / w * 2f * PI + phase).toFloat()))
            x += 4f
        }
        wave.lineTo(w, h)
        wave.close()
        val paint = viewAttrs.fillPaint
        paint.style = Paint.Style.FILL
        applyGradient(paint, viewAttrs.progressColor, bounds, 0f, false)
        canvas.drawPath(wave, paint)
        canvas.restoreToCount(save)

        // Both animating and autoRefresh must hold. Each such frame adds 0.15 radians to phase and
        // calls onTick(30).
        if (animating && viewAttrs.autoRefresh) {
            phase += 0.15f
            viewAttrs.ticker?.onTick(30)
        }
    }

    override fun onStateChanged(viewAttrs: ProgressAttrs, updateAni: Boolean) {
        // Needs both the update flag and autoRefresh. onTick(0) is called only when animation is
        // on; later calls come from reset2.
        animating = updateAni && viewAttrs.autoRefresh
        if (animating) {
            viewAttrs.ticker?.onTick(0)
        }
    }
}
