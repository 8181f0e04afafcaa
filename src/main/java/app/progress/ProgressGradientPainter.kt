/*
 * Applies colours from a GradientSpec to a Paint, as a solid colour, a sweep gradient or a linear
 * gradient. A spec with fewer than two colours gets no shader, and the paint takes its first
 * colour, or white when it has none. The instance methods are hooks over ProgressAttrs for
 * subclasses. In this class they only clear the fill paint or do nothing.
 */
package app.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import com.telnerex.magicwidgets.edit.ui.progress.ProgressAttrs
import gradient.GradientSpec

open class ProgressGradientPainter(protected val context: Context) {

    companion object {
        /**
         * 设置单色。
         */
        @JvmStatic
        fun setSolidColor(color: Int, paint: Paint) {
            paint.color = color
        }

        @JvmStatic
        fun applyGradient(paint: Paint, spec: GradientSpec?, rectF: RectF, startAngle: Float, /* 扫描还是线性 */sweep: Boolean) {
            // When sweep is true, a SweepGradient is built around the crop rect; otherwise a
            // LinearGradient is used.
            val shader = if (sweep) {
                if (spec == null || spec.colors == null || (spec.colors?.size ?: 0) < 2) {
                    null
                } else {
                    val crop = spec.angle.getCropRect(rectF)
                    // Both center coordinates are offset by half the width.
                    val cx = crop.left + crop.width() / 2
                    val cy = crop.top + crop.width() / 2

                    val size = spec.colors!!.size
                    val cs = IntArray(size + 1)
                    (0 until size).forEach { cs[it] = spec.colors!![it] }
                    // The colours are copied into an array one slot longer, and the last slot gets
                    // spec.getPrimaryColor(). With null positions the stops are evenly spaced, so
                    // 3 colours become 4 stops at 0, 1/3, 2/3 and 1.
                    cs[size] = spec.getPrimaryColor()

                    val sg = SweepGradient(cx, cy, cs, null)
                    val mat = Matrix()
                    // Rotating about the centre makes the gradient begin at startAngle instead of
                    // 0 degrees.
                    mat.setRotate(startAngle, cx, cy)
                    sg.setLocalMatrix(mat)

                    sg
                }
            } else {
                if (spec == null || spec.colors == null || (spec.colors?.size ?: 0) < 2) {
                    null
                } else {
                    val crop = spec.angle.getCropRect(rectF)
                    // Runs from the crop rect's top-left corner to its bottom-right corner.
                    // spec.positions is passed straight through, and a null value spaces the
                    // colours evenly.
                    LinearGradient(crop.left, crop.top, crop.right, crop.bottom, spec.colors!!
                        , spec.positions, Shader.TileMode.CLAMP)
                }
            }
            if (shader != null) {
                paint.shader = shader
            } else {
                // The shader is cleared first, because a shader left on the paint would override
                // the plain colour.
                paint.shader = null
                paint.color = if (spec != null && spec.colors != null && spec.colors!!.isNotEmpty())
                    spec.colors!!.first()
                else
                    Color.WHITE
            }
        }

        @JvmStatic
        fun drawSweepGradient(paint: Paint, spec: GradientSpec?, rectF: RectF, startAngle: Float, sweepAngle: Float) {
            val sw = if (spec == null || spec.colors == null || (spec.colors?.size ?: 0) < 2) {
                null
            } else {
                val centerX = (rectF.left + rectF.right) / 2
                val centerY = (rectF.top + rectF.bottom) / 2
                val size = spec.colors!!.size
                val positions = FloatArray(size)
                // The stops cover only the swept part of the circle. For sweepAngle 180 and 3
                // colours, per = 0.5 / 4 = 0.125, which gives positions 0.125, 0.25 and 0.375.
                val per = sweepAngle / 360 / (size + 1)
                (0 until size).forEach { positions[it] = per * (it + 1f) }
                SweepGradient(centerX, centerY, spec.colors!!, positions
                ).apply {
                    val mat = Matrix()
                    // Rotates the gradient to startAngle minus one twentieth of the sweep, which
                    // is 9 degrees back for a 180 degree sweep.
                    mat.setRotate(startAngle - sweepAngle / 20, centerX, centerY)
                    setLocalMatrix(mat)
                }
            }
            if (sw != null) {
                paint.shader = sw
            } else {
                paint.color = if (spec != null && spec.colors != null && spec.colors!!.isNotEmpty())
                    spec.colors!!.first()
                else
                    Color.WHITE
            }
        }
    }

    open fun reset2(viewAttrs: ProgressAttrs, canvas: Canvas) {
        // Clears the fill paint's shader and colour filter, so drawing uses the plain paint
        // colour.
        viewAttrs.fillPaint.shader = null
        viewAttrs.fillPaint.colorFilter = null
        val lineWidth = viewAttrs.strokePaint.strokeWidth
    }

    open fun onSizeChanged(viewAttrs: ProgressAttrs, w: Int, h: Int) { }

    open fun onStateChanged(viewAttrs: ProgressAttrs, updateAni: Boolean) { }
}
