/*
 * Draws a centred disc in the square of the shorter side. A wedge then starts at an angle picked
 * by progressPosition and sweeps 360 times the done fraction.
 */
package app.progress.style

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import app.progress.ProgressGradientPainter
import com.telnerex.magicwidgets.edit.ui.progress.ProgressAttrs

/**
 * A pie (layer type 12): a disc in the track colour and, from the start position (the album type:
 * 1 right, 2 bottom, 3 left, else top) clockwise, a filled wedge as large as the part done.
 */
class PieLayer(context: Context) : ProgressGradientPainter(context) {

    override fun reset2(viewAttrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(viewAttrs, canvas)
        val w = viewAttrs.viewWidth.toFloat()
        val h = viewAttrs.viewHeight.toFloat()
        if (w <= 0f || h <= 0f) return
        val size = minOf(w, h)
        // The oval is the largest centred square. Example: 200x100 gives (50,0) to (150,100).
        val oval = RectF((w - size) / 2f, (h - size) / 2f, (w + size) / 2f, (h + size) / 2f)
        // Canvas angles start at the right and grow clockwise, so 90 is the bottom and 270 the
        // top.
        val start = when (viewAttrs.progressPosition) {
            1 -> 0f
            2 -> 90f
            3 -> 180f
            else -> 270f
        }
        val track = viewAttrs.backgroundPaint
        track.style = Paint.Style.FILL
        track.shader = null
        track.color = if (viewAttrs.trackColor != Color.TRANSPARENT) viewAttrs.trackColor else Color.argb(60, 0, 0, 0)
        canvas.drawOval(oval, track)

        val fraction = DefaultLayer.fraction(viewAttrs)
        if (fraction > 0f) {
            val paint = viewAttrs.fillPaint
            paint.style = Paint.Style.FILL
            applyGradient(paint, viewAttrs.progressColor, oval, start, true)
            // useCenter true closes the arc through the centre into a wedge. Example: fraction
            // 0.25 sweeps 90 degrees.
            canvas.drawArc(oval, start, 360f * fraction, true, paint)
        }
    }
}
