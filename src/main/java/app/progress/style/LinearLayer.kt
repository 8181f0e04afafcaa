/*
 * Draws two strokes of one thickness along the vertical centre. The full-width track line goes
 * first, then the done line over it with the progress gradient.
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
 * A line (layer type 2): a round-capped track line through the middle of the view and, over it
 * from the left, the part done; the line is as thick as the border width, else a third of the
 * height.
 */
class LinearLayer(context: Context) : ProgressGradientPainter(context) {

    override fun reset2(viewAttrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(viewAttrs, canvas)
        val w = viewAttrs.viewWidth.toFloat()
        val h = viewAttrs.viewHeight.toFloat()
        if (w <= 0f || h <= 0f) return
        // A border width of 0 or less falls back to a third of the height. Example: height 30 with
        // no border gives 10.
        val thickness = DefaultLayer.borderWidth(viewAttrs).takeIf { it > 0f } ?: (h / 3f)
        val half = thickness / 2f
        val y = h / 2f
        // Round caps reach half the thickness past each end, so the line is inset by that much.
        // Example: width 200 and thickness 10 give a line from 5 to 195.
        val line = RectF(half, y - half, w - half, y + half)

        val track = viewAttrs.backgroundPaint
        track.style = Paint.Style.STROKE
        track.strokeCap = Paint.Cap.ROUND
        track.strokeWidth = thickness
        track.shader = null
        track.color = if (viewAttrs.trackColor != Color.TRANSPARENT) viewAttrs.trackColor else Color.argb(60, 0, 0, 0)
        canvas.drawLine(line.left, y, line.right, y, track)

        val fraction = DefaultLayer.fraction(viewAttrs)
        if (fraction > 0f) {
            val paint = viewAttrs.fillPaint
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeWidth = thickness
            applyGradient(paint, viewAttrs.progressColor, line, 0f, false)
            // The done line ends at left + width * fraction. Example: 5 + 190 * 0.5 = 100.
            canvas.drawLine(line.left, y, line.left + line.width() * fraction, y, paint)
        }
    }
}
