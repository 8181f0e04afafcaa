/*
 * Draws an arc-shaped progress bar. The arc is part of a large circle whose centre sits on one
 * edge of the square drawing area, so the visible part is a shallow arc across the view. reset2
 * first works out the start angle, sweep and circle centre from progressPosition. It then draws a
 * border arc in an offscreen layer and clears its middle, leaving two rims. After that it draws an
 * optional background circle and the progress arc scaled by progress/progressMax. The paints come
 * from attrs and are changed in place.
 */
package app.progress.style

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Align
import android.graphics.Paint.Cap
import android.graphics.PorterDuff.Mode
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextPaint
import com.telnerex.magicwidgets.edit.ui.progress.ProgressAttrs
import app.progress.ProgressGradientPainter
import kotlin.math.acos

class ArcProgressRenderer(context: Context) : ProgressGradientPainter(context) {

    override fun reset2(attrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(attrs, canvas)

        val width = attrs.viewWidth
        val height = attrs.viewHeight
        // The shorter side sets a centred square, so the arc keeps its shape whatever the view's
        // aspect ratio.
        val size = if (width > height) height else width
        val dim = size.toFloat()
        // Extra width added to the cut-out stroke below, proportional to the square's size.
        val gradientFlag = dim * attrs.gradientFlag

        // A positive borderFactor makes the stroke proportional to the square. Otherwise the
        // absolute borderWidth is used.
        val borderWidth: Float =
            if (attrs.borderFactor > 0f) size.toFloat() * attrs.borderFactor else attrs.borderWidth

        val arcRect = RectF(
            (width - size) / 2f, (height - size) / 2f,
            (width - size) / 2f + size, (height - size) / 2f + size,
        )

        var startAngle: Float
        var sweepAngle: Float
        val half = borderWidth / 2;
        arcRect.left += half
        arcRect.top += half
        arcRect.right -= half
        arcRect.bottom -= half
        // arcRect's side is size − borderWidth, the same as radius. So every acos below gets 0.5,
        // giving a 60° angle and a 60° sweep. For size 200 and border 20, the side and radius are
        // both 180.
        val radius = dim - borderWidth;
        // Centre of the arc circle, placed on the side given by the progress position
        var offsetX = arcRect.left
        var offsetY = arcRect.top
        when (attrs.progressPosition) {
            // Centre on the left edge's midpoint. The start is 330°, so the arc runs from -30° to
            // 30° across the right side (angles run clockwise from 3 o'clock).
            1 -> {
                var angle =
                    (acos(arcRect.height().toDouble() / 2 / radius) * 180 / Math.PI).toFloat()
                startAngle = (angle + 270).toInt() % 361f
                sweepAngle = 180f - angle - angle
                offsetY = (arcRect.top + arcRect.bottom) / 2;
            }

            // Centre on the top edge's midpoint. The arc runs from 60° to 120°, along the bottom.
            2 -> {
                var angle =
                    (acos(arcRect.width().toDouble() / 2 / radius) * 180 / Math.PI).toFloat()
                startAngle = (angle).toInt() % 361f
                sweepAngle = 180f - angle - angle
                offsetX = (arcRect.left + arcRect.right) / 2;
            }

            // Centre on the right edge's midpoint. The arc runs from 150° to 210°, along the left
            // side.
            3 -> {
                var angle =
                    (acos(arcRect.height().toDouble() / 2 / radius) * 180 / Math.PI).toFloat()
                startAngle = (angle + 90).toInt() % 361f
                sweepAngle = 180f - angle - angle
                offsetX = arcRect.right
                offsetY = (arcRect.top + arcRect.bottom) / 2;
            }

            else -> {
                // Centre on the bottom edge's midpoint. The arc runs from 240° to 300°, along the
                // top.
                var angle =
                    (acos(arcRect.width().toDouble() / 2 / radius) * 180 / Math.PI).toFloat()
                startAngle = (angle + 180).toInt() % 361f
                sweepAngle = 180f - angle - angle
                offsetX = (arcRect.left + arcRect.right) / 2;
                offsetY = arcRect.bottom
            }
        }

        val borderPaint = attrs.strokePaint
        if (attrs.hasBorder) {
            // With hasBorder, a SOLID blur with radius borderWidth adds a glow outside the stroke.
            borderPaint.maskFilter = BlurMaskFilter(borderWidth, BlurMaskFilter.Blur.SOLID)
        } else {
            borderPaint.maskFilter = null
        }
        borderPaint.strokeCap = Cap.ROUND
        borderPaint.alpha = 255
        // Colour choice: a border gradient first. Otherwise the progress gradient made translucent
        // when progressAlpha is strictly between 0 and 1. Otherwise a flat borderColor, or
        // transparent when it is null.
        attrs.borderGradientColor?.let {
            applyGradient(borderPaint, it, arcRect, startAngle, true)
        } ?: run {
            if (attrs.progressAlpha > 0 && attrs.progressAlpha < 1f) {
                ProgressGradientPainter.applyGradient(
                    borderPaint, attrs.progressColor, arcRect, startAngle, true)
                borderPaint.alpha = (255 * attrs.progressAlpha).toInt()
            } else {
                borderPaint.color = attrs.borderColor ?: Color.TRANSPARENT
            }
        }

        val rect = RectF()
        // The drawn oval has radius radius − half around the chosen edge point.
        rect.left = offsetX - radius + half
        rect.top = offsetY - radius + half
        rect.right = offsetX + radius - half
        rect.bottom = offsetY + radius - half
        borderPaint.strokeWidth = borderWidth * 2;
        // The layer keeps the clearing stroke below from erasing anything already on the canvas.
        val saveLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), Paint())
        canvas.drawArc(
            rect,
            startAngle,
            sweepAngle,
            false,
            borderPaint
        )

        val paint = Paint(borderPaint)
        paint.color = Color.TRANSPARENT
        // A transparent colour drawn with SRC_OUT clears its band inside the layer. With border 20
        // and gradientFlag 0, the 40-px stroke loses its middle 26.7 px, leaving rims of about 6.7
        // px on each side.
        paint.strokeWidth = borderWidth * 2 * 2 / 3 + gradientFlag
        paint.xfermode = PorterDuffXfermode(Mode.SRC_OUT)
        canvas.drawArc(
            rect,
            startAngle,
            sweepAngle,
            false,
            paint
        )
        paint.xfermode = null
        canvas.restoreToCount(saveLayer)

        // 背景层
        if (attrs.backgroundColor != Color.TRANSPARENT) {
            val backgroundPaint = attrs.backgroundPaint
            backgroundPaint.style = Paint.Style.STROKE
            backgroundPaint.strokeCap = Cap.ROUND
            backgroundPaint.strokeWidth = borderWidth
            backgroundPaint.color = attrs.backgroundColor
            // The background is a full 360° circle on the same oval, not only the arc's span.
            canvas.drawArc(rect, startAngle, 360f, false, backgroundPaint)
        }

        // 进度层
        val filePaint = attrs.fillPaint
        filePaint.style = Paint.Style.STROKE
        filePaint.strokeCap = Cap.ROUND
        filePaint.strokeWidth = borderWidth
        drawSweepGradient(
            filePaint, attrs.progressColor, rect,
            startAngle, sweepAngle,
        )
        // The progress sweep is a share of the arc's sweep. For example, 30 of 100 with a 60°
        // sweep draws 18°.
        canvas.drawArc(
            rect, startAngle, attrs.progress * sweepAngle / attrs.progressMax, false, filePaint
        )


        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = borderWidth * 1.5f
        textPaint.textAlign = Align.CENTER
        textPaint.style = Paint.Style.FILL_AND_STROKE
        attrs.borderGradientColor?.let {
            applyGradient(textPaint, it, arcRect, 0f, false)
        } ?: run { textPaint.color = attrs.borderColor ?: Color.WHITE }
    }
}
