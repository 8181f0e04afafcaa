/*
 * Draws a segmented ring. A border circle is drawn in an offscreen layer. An optional background
 * ring follows, then a progress arc from the start angle covering the filled segments. Finally
 * transparent spokes are drawn with SRC_IN, which clears gaps between the segments. The background
 * and progress arcs are drawn inside the same layer, so the spokes cut through every ring. The
 * paints come from attrs and are changed in place.
 */
package app.progress.style

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Cap
import android.graphics.PorterDuff.Mode
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import com.telnerex.magicwidgets.edit.ui.progress.ProgressAttrs
import app.progress.ProgressGradientPainter
import kotlin.math.cos
import kotlin.math.sin

class PieProgressRenderer(context: Context) : ProgressGradientPainter(context) {


    override fun reset2(attrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(attrs, canvas)

        val width = attrs.viewWidth
        val height = attrs.viewHeight
        val size = if (width > height) height else width
        val borderWidth: Float =
            if (attrs.borderFactor > 0f) size.toFloat() * attrs.borderFactor else attrs.borderWidth

        // 按照View的宽高将一个圆置于View的中间
        var rect = RectF(
            (width - size) / 2f, (height - size) / 2f,
            (width - size) / 2f + size, (height - size) / 2f + size,
        )
        // Insetting by half the stroke keeps the ring's outer edge inside the square.
        val half = borderWidth / 2
        rect.left += half
        rect.top += half
        rect.bottom -= half
        rect.right -= half

        // Angles run clockwise from 3 o'clock, so the positions start the ring at the right,
        // bottom, left or top. The else branch covers every other value.
        var startAngle = when (attrs.progressPosition) {
            1 -> 0f
            2 -> 90f
            3 -> 180f
            else -> 270f
        }

        val borderPaint = attrs.strokePaint
        if (attrs.hasBorder) {
            borderPaint.maskFilter = BlurMaskFilter(borderWidth, BlurMaskFilter.Blur.SOLID)
        } else {
            borderPaint.maskFilter = null
        }
        borderPaint.strokeWidth = borderWidth
        borderPaint.alpha = 255

        attrs.borderGradientColor?.let {
            applyGradient(borderPaint, it, rect, startAngle, true)
        } ?: run {
            if (attrs.progressAlpha > 0 && attrs.progressAlpha < 1f) {
                ProgressGradientPainter.applyGradient(
                    borderPaint, attrs.progressColor, rect, startAngle, true
                )
                borderPaint.alpha = (255 * attrs.progressAlpha).toInt()
            } else {
                borderPaint.color = attrs.borderColor ?: Color.TRANSPARENT
            }
        }

        val radius = rect.width() / 2f
        val saveLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), Paint())
        canvas.drawCircle(
            rect.width() / 2 + rect.left, rect.width() / 2 + rect.top,
            radius, borderPaint
        )

        var length = attrs.segmentCount
        // A count of 1 or less becomes 1, so degree below never divides by zero.
        if (1 >= length) length = 1

        val degree = 360f / length
        // n counts unfilled segments and i truncates it, so a partly filled segment shows as full.
        // For example, 10 segments at 35 of 100 give n = 6.5 and i = 6, so 4 segments (144°) are
        // drawn. Progress 0 gives a zero sweep.
        val n = ((attrs.progressMax - attrs.progress) / attrs.progressMax.toFloat()) * length
        val i = n.toInt()

        // 背景层
        if (attrs.backgroundColor != Color.TRANSPARENT) {
            // The background ring is drawn inside the layer, so the spokes also cut it.
            val paint = attrs.backgroundPaint
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Cap.ROUND
            paint.strokeWidth = borderWidth
            paint.color = attrs.backgroundColor
            canvas.drawArc(rect, startAngle, 360f, false, paint)
        }

        // 进度层
        canvas.drawArc(
            rect, startAngle, degree * (length - i), false, attrs.fillPaint.apply {
                style = Paint.Style.STROKE
                strokeWidth = borderWidth
                applyGradient(
                    this, attrs.progressColor, rect, startAngle, true
                )
            })

        // Transparent spokes that cut the pie into segments
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.TRANSPARENT
        // Spokes are 5% of the square's side wide, which sets the gap between segments.
        paint.strokeWidth = size * 0.05f
        paint.xfermode = PorterDuffXfermode(Mode.SRC_IN)
        for (k in 0 until length) {
            // Spoke 0 points at startAngle (x uses cos, y uses sin). Spokes are `degree` apart and
            // reach past the ring by borderWidth so they cut through it.
            val da = (startAngle + k * degree) * Math.PI / 180
            canvas.drawLine(
                rect.width() / 2 + rect.left, rect.width() / 2 + rect.top,
                (rect.width() / 2 + rect.left + (radius + borderWidth) * cos(da) + 1).toFloat(),
                (rect.width() / 2 + rect.top + (radius + borderWidth) * sin(da) + 1).toFloat(),
                paint
            )
        }
        // Composites the layer, with the gaps cleared by the spokes, back onto the canvas.
        canvas.restoreToCount(saveLayer)
    }
}
