/*
 * Draws a gauge. First comes a thin 260° gradient arc inset by padding. Then 68 radial ticks are
 * drawn by rotating the canvas around the view centre between lines. Ticks below the progress
 * fraction are fully opaque and the rest are dimmed. The rect and paint are created once and
 * reused on every draw, and the radii and tick angle are recomputed on each call.
 */
package app.progress.style

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.telnerex.magicwidgets.edit.ui.progress.ProgressAttrs
import display.DensityUtils
import app.progress.ProgressGradientPainter

class DialProgressRenderer(context: Context) : ProgressGradientPainter(context) {
    private val maxTickNum = 68
    /**
     * The arc starts at -220°, which is the same direction as startOffset's 140°, so the first
     * tick lines up with the start of the arc.
     */
    private val startDegree = -220
    private val startOffset = 140f
    private val tickStrokeWidth = 5f
    val padding = DensityUtils.dpToPx(context, 10f)
    var outerRadius = 0
    var innerRadius = 0
    var tickAngle = 0.0
    private val rect: RectF by lazy { RectF() }
    private val paint: Paint by lazy { Paint() }

    override fun reset2(attrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(attrs, canvas)

        rect.set(
            padding.toFloat(), padding.toFloat(), (attrs.viewWidth - padding).toFloat(), (attrs.viewHeight - padding).toFloat()
        )
        outerRadius = attrs.viewWidth / 2
        // Ticks run along a radius from innerRadius to outerRadius, measured from the centre.
        innerRadius = outerRadius - padding + 15
        // 260 degrees spread over the gaps between the ticks
        tickAngle = 3.8805970149253732
        drawSweepGradient(
            paint, attrs.progressColor, rect,
            startDegree.toFloat(), 260f,
        )
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeWidth = 2f
        canvas.drawArc(
            rect, startDegree.toFloat(), 260f, false, paint
        )
        paint.strokeWidth = tickStrokeWidth
        val cx = attrs.viewWidth / 2f
        val cy = attrs.viewHeight / 2f
        val len = maxTickNum
        val scale = (attrs.progress.toFloat() / attrs.progressMax)
        // The number of opaque ticks, truncated. For example, 50 of 100 lights 34 ticks.
        val pn = (len * scale).toInt()
        canvas.rotate(startOffset, cx, cy)
        for (i in 0 until len) {
            if (i >= pn) {
                paint.alpha = 77
            } else {
                paint.alpha = 255
            }
            canvas.drawLine(
                innerRadius + cx, cy, outerRadius + cx, cy, paint
            )
            // Each tick is drawn along the positive x axis, and the rotation steps the next one
            // round the dial.
            canvas.rotate(tickAngle.toFloat(), cx, cy)
        }
    }
}
