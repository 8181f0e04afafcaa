/*
 * Splits the width into equal cells with one dot centred in each. For every dot it picks one of
 * two paints: the gradient fill for done dots, or a flat track paint for the rest.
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
 * A row of dots (layer type 5): as many dots as the style's segments (10 when none are set);
 * the dots up to the progress are in the progress colour, the rest in the track colour.
 */
class DotLayer(context: Context) : ProgressGradientPainter(context) {

    override fun reset2(viewAttrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(viewAttrs, canvas)
        val w = viewAttrs.viewWidth.toFloat()
        val h = viewAttrs.viewHeight.toFloat()
        if (w <= 0f || h <= 0f) return
        val count = if (viewAttrs.segmentCount > 0) viewAttrs.segmentCount else 10
        val cell = w / count
        // The radius is 35% of the smaller of cell and height, which leaves a gap between dots.
        // Example: width 200, 10 dots and height 40 give radius 7.
        val radius = minOf(cell, h) * 0.35f
        // Done dots are rounded to the nearest dot. Example: fraction 0.44 of 10 gives 4.9, so 4
        // dots; 0.46 gives 5.1, so 5.
        val done = (DefaultLayer.fraction(viewAttrs) * count + 0.5f).toInt()

        val on = viewAttrs.fillPaint
        on.style = Paint.Style.FILL
        applyGradient(on, viewAttrs.progressColor, RectF(0f, 0f, w, h), 0f, false)
        val off = viewAttrs.backgroundPaint
        off.style = Paint.Style.FILL
        off.shader = null
        // Without a track colour, the remaining dots fall back to a translucent black.
        off.color = if (viewAttrs.trackColor != Color.TRANSPARENT) viewAttrs.trackColor else Color.argb(60, 0, 0, 0)
        for (i in 0 until count) {
            canvas.drawCircle(cell * i + cell / 2f, h / 2f, radius, if (i < done) on else off)
        }
    }
}
