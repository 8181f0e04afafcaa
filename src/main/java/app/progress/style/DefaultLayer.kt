/*
 * reset2 draws a horizontal bar in three passes: the track, then the done part, then the border
 * stroke on top. Each pass first sets the style, alpha and shader of the paint it uses. This
 * matters because the paints live on ProgressAttrs and keep whatever an earlier draw left on them.
 * The companion's fraction and borderWidth are static, so the other layer types reuse the same
 * progress and thickness rules.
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
 * The plain progress bar (layer type 1, and any unknown type): a rounded track across the view
 * and, from the left, the part done in the progress colour; with a border, an outline around the
 * track.
 */
open class DefaultLayer(context: Context) : ProgressGradientPainter(context) {

    override fun reset2(viewAttrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(viewAttrs, canvas)
        val w = viewAttrs.viewWidth.toFloat()
        val h = viewAttrs.viewHeight.toFloat()
        // An unmeasured view draws nothing, although the base reset2 has already run.
        if (w <= 0f || h <= 0f) return
        val border = if (viewAttrs.hasBorder) borderWidth(viewAttrs) else 0f
        // The track is inset by the border on every side, so the outline drawn later sits in that
        // margin. Example: 200x40 with border 4 gives (4,4) to (196,36) and radius 16.
        val track = RectF(border, border, w - border, h - border)
        val radius = track.height() / 2f

        drawTrack(viewAttrs, canvas, track, radius)
        val fraction = fraction(viewAttrs)
        if (fraction > 0f) {
            // The done part grows from the track's left edge. Example: track width 192 and
            // fraction 0.25 give a right edge of 4 + 48 = 52.
            val done = RectF(track.left, track.top, track.left + track.width() * fraction, track.bottom)
            viewAttrs.fillPaint.style = Paint.Style.FILL
            viewAttrs.fillPaint.alpha = 255
            applyGradient(viewAttrs.fillPaint, viewAttrs.progressColor, track, 0f, false)
            canvas.drawRoundRect(done, radius, radius, viewAttrs.fillPaint)
        }
        if (border > 0f) {
            // A stroke is centred on its path, so the outline is inset by half the border and its
            // outer edge meets the view's edge. Example: border 4 on 200x40 gives (2,2) to
            // (198,38).
            val outline = RectF(border / 2f, border / 2f, w - border / 2f, h - border / 2f)
            val paint = viewAttrs.strokePaint
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = border
            paint.maskFilter = null
            paint.alpha = 255
            val gradient = viewAttrs.borderGradientColor
            if (gradient != null) {
                applyGradient(paint, gradient, outline, 0f, false)
            } else {
                paint.shader = null
                // Without a border colour the outline is transparent, and the border only insets
                // the track.
                paint.color = viewAttrs.borderColor ?: Color.TRANSPARENT
            }
            canvas.drawRoundRect(outline, outline.height() / 2f, outline.height() / 2f, paint)
        }
    }

    /** The track: its own colour, else the progress colour faded by progressAlpha (below 1). */
    protected fun drawTrack(viewAttrs: ProgressAttrs, canvas: Canvas, track: RectF, radius: Float) {
        val paint = viewAttrs.backgroundPaint
        paint.style = Paint.Style.FILL
        paint.shader = null
        paint.alpha = 255
        // A set track colour wins. Otherwise the track is the progress gradient at progressAlpha,
        // used only for alpha strictly between 0 and 1. Example: 0.3 gives paint alpha 76.
        if (viewAttrs.trackColor != Color.TRANSPARENT) {
            paint.color = viewAttrs.trackColor
        } else if (viewAttrs.progressAlpha > 0f && viewAttrs.progressAlpha < 1f) {
            applyGradient(paint, viewAttrs.progressColor, track, 0f, false)
            paint.alpha = (255 * viewAttrs.progressAlpha).toInt()
        } else {
            // With no track colour and an alpha of 0, or of 1 or more, no track is drawn.
            return
        }
        canvas.drawRoundRect(track, radius, radius, paint)
    }

    companion object {
        /** The part done, 0 to 1 (0 with no maximum). */
        @JvmStatic
        fun fraction(viewAttrs: ProgressAttrs): Float {
            // A maximum of 0 or below gives 0 rather than a division by zero or a negative share.
            if (viewAttrs.progressMax <= 0) return 0f
            // Out-of-range progress is clamped. Example: 150 of 100 gives 1, and -5 gives 0.
            return (viewAttrs.progress.toFloat() / viewAttrs.progressMax).coerceIn(0f, 1f)
        }

        /** The border: a share of the shorter side when set, else its own width. */
        @JvmStatic
        fun borderWidth(viewAttrs: ProgressAttrs): Float {
            val side = minOf(viewAttrs.viewWidth, viewAttrs.viewHeight).toFloat()
            // Example: borderFraction 0.05 on a 200x40 view gives 40 * 0.05 = 2. At 0 the fixed
            // borderWidth is used instead.
            return if (viewAttrs.borderFraction > 0f) side * viewAttrs.borderFraction else viewAttrs.borderWidth
        }
    }
}
