/*
 * Draws a stroked rectangle, or a rounded one, around the view's padded content area, optionally
 * dashed. The style fields are read from XML attributes at construction and can be reassigned
 * later. Each onDraw applies them again to one shared paint. A positive percent field overrides
 * its absolute size and is scaled by the shorter side of the content area.
 */
package com.telnerex.magicwidgets.edit.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import config.AppConfig
import kotlin.math.min

class BorderView(
    context: Context,
    attributeSet: AttributeSet?
) : View(context, attributeSet) {
    var color: Int = Color.WHITE
    var strokeWidth: Float = 3f
    var dashLength: Float = 3f
    var widthPercent: Float = 0f
    var dashPercent: Float = 0f
    var radius: Float = 0f
    var radiusPercent: Float = 0f

    private val paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
    }

    init {
        if (attributeSet != null) {
            // Indices point into AppConfig.borderViewAttrs. Each default equals the field's
            // initial value, so an absent attribute leaves that field unchanged.
            val ta = context.obtainStyledAttributes(
                attributeSet, AppConfig.borderViewAttrs, 0, 0
            )
            color = ta.getColor(0, Color.WHITE)
            strokeWidth = ta.getDimension(5, 3f)
            widthPercent = ta.getFloat(6, 0f)
            dashLength = ta.getDimension(1, 3f)
            dashPercent = ta.getFloat(2, 0f)
            radius = ta.getDimension(3, 0f)
            radiusPercent = ta.getFloat(4, 0f)
            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rect = Rect(
            paddingLeft,
            paddingTop,
            width - paddingRight,
            height - paddingBottom
        )
        val minValue = min(rect.width(), rect.height())
        paint.color = color
        // Percent values are relative to the shorter side of the content area
        paint.strokeWidth = if (widthPercent > 0f) widthPercent * minValue else strokeWidth
        // Dashing is on whenever dashLength is positive, as its 3f default is, so the border is
        // solid only when dashLength is at or below zero and there is no dashPercent. The gap
        // always equals the stroke width. Example: a 200x100 content area with widthPercent 0.05
        // and dashPercent 0.1 gives a stroke of 5, a dash of 10 and a gap of 5.
        if (dashLength > 0 || dashPercent > 0f) {
            paint.pathEffect = if (dashPercent > 0f) {
                DashPathEffect(floatArrayOf(dashPercent * minValue, paint.strokeWidth), 0f)
            } else {
                DashPathEffect(floatArrayOf(dashLength, paint.strokeWidth), 0f)
            }
        } else {
            paint.pathEffect = null
        }
        val finalRadius = if (radiusPercent > 0f) radiusPercent * minValue else radius
        // A radius of zero or below falls back to square corners.
        if (finalRadius > 0) {
            canvas.drawRoundRect(RectF(rect), finalRadius, finalRadius, paint)
        } else {
            canvas.drawRect(RectF(rect), paint)
        }
    }
}
