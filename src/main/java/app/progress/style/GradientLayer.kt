package app.progress.style

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.telnerex.magicwidgets.edit.ui.progress.ProgressAttrs

/**
 * A bar whose gradient spans the whole track (layer type 8): the part done shows the colours the
 * full bar would have there, so the colour tells the level; otherwise drawn as the plain bar.
 */
class GradientLayer(context: Context) : DefaultLayer(context) {

    override fun reset2(viewAttrs: ProgressAttrs, canvas: Canvas) {
        // The plain bar with nothing done: its track, inset by a border, and the border's outline.
        val progress = viewAttrs.progress
        viewAttrs.progress = 0
        super.reset2(viewAttrs, canvas)
        viewAttrs.progress = progress
        val w = viewAttrs.viewWidth.toFloat()
        val h = viewAttrs.viewHeight.toFloat()
        if (w <= 0f || h <= 0f) return
        val border = if (viewAttrs.hasBorder) borderWidth(viewAttrs) else 0f
        val track = RectF(border, border, w - border, h - border)
        val radius = track.height() / 2f
        val fraction = fraction(viewAttrs)
        if (fraction <= 0f) return
        val paint = viewAttrs.fillPaint
        paint.style = Paint.Style.FILL
        paint.alpha = 255
        // The shader is laid over the whole track, then only the part done is drawn.
        applyGradient(paint, viewAttrs.progressColor, track, 0f, false)
        val save = canvas.save()
        canvas.clipRect(0f, 0f, track.left + track.width() * fraction, h)
        canvas.drawRoundRect(track, radius, radius, paint)
        canvas.restoreToCount(save)
    }
}
