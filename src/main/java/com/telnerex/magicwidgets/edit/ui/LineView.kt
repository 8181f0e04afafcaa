/*
 * Draws one stroked shape, inset 3px inside the view and coloured from a GradientSpec: a rounded
 * rectangle, an arc or a straight line along the top edge. Attributes are read at construction.
 * onSizeChanged then prepares the inset rectangle, the line path and the paint, meaning the dash
 * effect and either a sweep-gradient shader or a solid colour. onDraw only sets the stroke width
 * and draws the shape chosen by style. setColor reruns onSizeChanged at the current size to
 * rebuild the paint and path, so changes to dashed, the dash lengths, the start angle's gradient
 * rotation or the line path take effect only through that call or a real size change.
 */
package com.telnerex.magicwidgets.edit.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import config.AppConfig
import gradient.GradientSpec
import gradient.PaletteRegistry

class LineView(
    context: Context,
    attr: AttributeSet?
) : View(context, attr) {

    var style = 1

    private var color: GradientSpec? = GradientSpec.WHITE

    private val paint by lazy { Paint() }

    private val rectF: RectF by lazy { RectF() }

    private val inset = 3f

    var startAngle = 0f
    var sweepAngle = 0f
    var strokeWidth = 0
    var dashed = false
    var cornerRadius = 0
    var dashOn = 0
    var dashOff = 0

    private val path = Path()

    init {
        if (attr != null) {
            val ta = context.obtainStyledAttributes(attr, AppConfig.lineViewAttrs, 0, 0)
            style = ta.getInt(7, 0)
            color = PaletteRegistry.getInstance().getById(
                ta.getInteger(2, GradientSpec.WHITE.type)
            )
            startAngle = ta.getFloat(5, 0f)
            sweepAngle = ta.getFloat(6, 0f)
            strokeWidth = ta.getDimensionPixelOffset(8, 0)
            cornerRadius = ta.getDimensionPixelOffset(4, 0)
            dashed = ta.getBoolean(3, false)
            dashOn = ta.getDimensionPixelOffset(0, 0)
            // The gap defaults to the dash length, which gives equal dashes and gaps when only the
            // first is set.
            dashOff = ta.getDimensionPixelOffset(1, dashOn)
            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A zero stroke width skips drawing entirely instead of drawing a hairline.
        if (strokeWidth == 0) {
            return
        }
        paint.strokeWidth = strokeWidth.toFloat()
        // Style values other than 0, 1 and 2 draw nothing.
        when (style) {
            0/*STYLE_ROUND_RECT*/-> canvas.drawRoundRect(
                rectF, cornerRadius.toFloat(), cornerRadius.toFloat(), paint
            )
            1/*STYLE_ARC*/ -> canvas.drawArc(rectF, startAngle, sweepAngle, false, paint)
            2/*STYLE_LINE*/ -> canvas.drawPath(path, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path is reset first because setColor calls this method again, and the line segment
        // would otherwise be appended to the old path.
        path.reset()
        rectF.left = inset
        rectF.right = width - inset
        rectF.top = inset
        rectF.bottom = height - inset

        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        if (dashed) {
            paint.pathEffect = DashPathEffect(floatArrayOf(dashOn.toFloat(), dashOff.toFloat()), 0f)
        }
        val finalColor = color

        // The spec's first colour is the solid fallback, and white is used otherwise.
        val defaultColor = if (finalColor != null && finalColor.colors?.size ?: 0 >= 1) {
            color!!.colors[0]
        } else {
            Color.WHITE
        }

        // Sweep gradient around the centre of the color's region, turned by the start angle
        // and ending with the primary color
        val colors = finalColor?.colors
        // A shader is built only when there are at least two colours. The sweep centre is the crop
        // region's left and top, each offset by half the region's width. primaryColor is appended
        // as the final stop.
        val shader: Shader? = if (finalColor != null && colors != null && colors.size >= 2) {
            val region = finalColor.angle.getCropRect(rectF)
            val radius = region.width() / 2
            val centerX = region.left + radius
            val centerY = region.top + radius
            SweepGradient(centerX, centerY, colors + finalColor.primaryColor, null).apply {
                // Rotating by startAngle makes the sweep begin where the arc begins, since both
                // measure angles clockwise from the positive x axis.
                setLocalMatrix(Matrix().apply { setRotate(startAngle, centerX, centerY) })
            }
        } else {
            null
        }
        if (shader != null) {
            paint.shader = shader
        } else {
            paint.shader = null
            paint.color = defaultColor
        }
        // The line lies on the inset rectangle's top edge, so half of the stroke sits above it.
        if (style == 2/*STYLE_LINE*/) {
            path.moveTo(rectF.left, rectF.top)
            path.lineTo(rectF.right, rectF.top)
        }
    }

    fun setColor(color: GradientSpec?) {
        this.color = color
        // Passing the current size as both the new and the old size rebuilds the shader or solid
        // colour, the dash effect and the path for the new spec.
        onSizeChanged(width, height, width, height)
        invalidate()
    }
}
