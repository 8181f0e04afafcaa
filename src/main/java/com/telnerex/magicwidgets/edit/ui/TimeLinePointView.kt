/*
 * Draws a vertical timeline of pointCount ring markers centred horizontally. The marker at
 * selectPos is larger, with a filled dot inside, and rounded bars join neighbouring markers. Every
 * public setter invalidates the view. Each onDraw recomputes the marker rectangles from the
 * current size through getItemInfoArr, then strokes rings and fills dots and bars with linear
 * gradients from createGradient that span each shape's own bounds. The two paints are shared
 * across all shapes, so shader and stroke width are reassigned before each draw call.
 */
package com.telnerex.magicwidgets.edit.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import config.AppConfig
import gradient.GradientSpec
import display.DensityUtils

class TimeLinePointView(
    context: Context,
    attr: AttributeSet?
) : View(context, attr) {

    /**
     * The colour is not read from attributes, so it stays white until assigned.
     */
    var color: GradientSpec = GradientSpec.WHITE
        set(value) {
            field = value
            invalidate()
        }
    var lineWidth = 10f
        set(value) {
            field = value
            invalidate()
        }
    var itemHeight: Float = 10f
        set(value) {
            field = value
            invalidate()
        }
    var itemPercent: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    var selectPos = 1
        set(value) {
            field = value
            invalidate()
        }
    var pointCount = 3
        set(value) {
            field = value
            invalidate()
        }

    private val linePaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
    }
    private val pointPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    init {
        if (attr != null) {
            val ta: TypedArray = context.obtainStyledAttributes(
                attr, AppConfig.timeLinePointViewAttrs, 0, 0
            )
            // Both XML defaults are 0, so a view inflated without these attributes draws no
            // markers, and if it has them without selectPos the first marker is the selected one.
            selectPos = ta.getInt(4, 0)
            pointCount = ta.getInt(3, 0)
            lineWidth = ta.getDimension(
                2, DensityUtils.dpToPx(context, 2f).toFloat()
            )
            itemHeight = ta.getDimension(
                0, 0f
            )
            itemPercent = ta.getFloat(
                1, 0f
            )
            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemInfoArr = getItemInfoArr()

        itemInfoArr.forEach {
            val current = it.current
            // The selected ring uses a thinner stroke, 65% of lineWidth.
            val finalItemWidth = if (current) {
                lineWidth * 0.65f
            } else {
                lineWidth
            }
            val rectF = it.rectF
            if (current) {
                pointPaint.shader = createGradient(color, rectF)
                pointPaint.strokeWidth = 0f
                // The inner dot's radius is 55% of half the marker width, which leaves a gap
                // inside the ring.
                canvas.drawCircle(
                    it.getCenter().x,
                    it.getCenter().y,
                    (rectF.width() / 2f) * 0.55f,
                    pointPaint
                )
            }

            linePaint.strokeWidth = finalItemWidth
            linePaint.shader = createGradient(color, rectF)
            // The radius is shortened by half the stroke so that the stroke's outer edge meets the
            // marker bounds.
            canvas.drawCircle(
                it.getCenter().x,
                it.getCenter().y,
                rectF.width() / 2f - finalItemWidth / 2f,
                linePaint
            )
        }

        // Each bar is lineWidth wide, centred horizontally, and stops 0.8 × lineWidth short of
        // each neighbouring marker. Example: in a 40x300 view with 3 points and lineWidth 10, the
        // first marker spans 37 to 63 and the selected second spans 130 to 170, so the first bar
        // runs from 71 to 122 at x 15 to 25.
        if (itemInfoArr.size >= 2) {
            canvas.save()
            val left = (width - lineWidth) / 2f
            val right = (width + lineWidth) / 2f
            val spacing = lineWidth * 0.8f
            for (i in 0 until itemInfoArr.size - 1) {
                val segment1 = itemInfoArr[i].rectF
                val segment2 = itemInfoArr[i + 1].rectF
                val connectRect = RectF(
                    left,
                    segment1.bottom + spacing,
                    right,
                    segment2.top - spacing
                )
                pointPaint.shader = createGradient(color, connectRect)
                canvas.drawRoundRect(
                    connectRect, lineWidth, lineWidth,
                    pointPaint
                )
            }
            canvas.restore()
        }
    }

    private fun getItemInfoArr(): List<ItemInfo> {
        // Explicit item height, else a share of the view height, else an even split
        var itemHeight = if (itemHeight > 0f) {
            itemHeight
        } else if (itemPercent > 0f) {
            height * itemPercent
        } else {
            height * 1f / pointCount
        }
        // The marker diameter is capped at both the width and the slot height, so a marker fits
        // its slot.
        var cx = width * 1f
        if (cx > itemHeight) {
            cx = itemHeight
        }
        val centerX = width * 1f / 2f
        val list = ArrayList<ItemInfo>(pointCount)
        for (index in 0 until pointCount) {
            // Slot centres are spaced one item height apart, starting half a slot from the top.
            val centerY = itemHeight / 2f + index * itemHeight
            // If selectPos is outside 0 until pointCount, no marker is drawn as selected.
            if (index == selectPos) {
                list.add(
                    ItemInfo(
                        RectF(
                            centerX - cx / 2f,
                            centerY - cx / 2f,
                            centerX + cx / 2f,
                            centerY + cx / 2f
                        ),
                        true
                    )
                )
            } else {
                // Unselected points are drawn at 65% of the size
                val smallSize = cx * 0.65f
                list.add(
                    ItemInfo(
                        RectF(
                            centerX - smallSize / 2f,
                            centerY - smallSize / 2f,
                            centerX + smallSize / 2f,
                            centerY + smallSize / 2f
                        ),
                        false
                    )
                )
            }
        }
        return list
    }

    /**
     * Holds a marker's bounding square and whether it is the selected one.
     */
    data class ItemInfo(val rectF: RectF, val current: Boolean) {

        fun getCenter(): PointF {
            return PointF(
                (rectF.left + rectF.right) / 2f,
                (rectF.top + rectF.bottom) / 2f
            )
        }
    }

    companion object {
        /**
         * The gradient runs diagonally from the rectangle's top-left to its bottom-right corner
         * and clamps beyond it. A null or empty spec yields a fully transparent gradient.
         * spec.positions is passed unchanged, including when the colours were substituted.
         */
        fun createGradient(spec: GradientSpec?, rect: RectF): LinearGradient {
            // A single color is repeated to give the gradient two stops
            val colors = if (spec == null || spec.isEmpty) {
                intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT)
            } else {
                spec.colors.takeIf { cs -> cs.size != 1 }
                    ?: intArrayOf(spec.primaryColor, spec.primaryColor)
            }
            return LinearGradient(
                rect.left, rect.top,
                rect.right, rect.bottom,
                colors, spec?.positions, Shader.TileMode.CLAMP
            )
        }
    }
}
