/*
 * Base for a layer placed on the decorator view: it keeps the layer's size and centre in pixels,
 * derived from the fractions and rotation held in configuration, while subclasses supply the
 * drawing and the tap handling. The host sets width and height to its own size and then calls
 * recalculate, which rebuilds the pixel values from the ratios. After that, applyScale and touch
 * drags change the pixel values and write the ratios back, so a later resize keeps the layer in
 * place. Corner icons are loaded on first use and placed by anchorRect around the unrotated
 * bounds, and getRotatedRect moves such a rect to where a rotated canvas draws it.
 */
package app.editor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.decoration.Configuration

abstract class DecorHandle {
    var context: Context? = null

    var configuration = Configuration()

    /**
     * Size of the host view, not of the layer; the layer's own size is held in scaledWidth and
     * scaledHeight.
     */
    var width = 0f
    var height = 0f

    var centerX = 0f
    var centerY = 0f

    /**
     * Layer size in pixels, equal to width times widthRatio times scaleRatio; applyScale and
     * recalculate keep it in step.
     */
    var scaledWidth = 0f
    var scaledHeight = 0f

    val enabled = true
    var selected = false
    var showBorder = true
    val color = Color.WHITE

    var refresher: LayerEditorCallback? = null

    var deleteIcon: Drawable? = null
    var rotateIcon: Drawable? = null

    open fun drawContent(canvas: Canvas) {}
    val strokePaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE } }
    val dashPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { pathEffect = DashPathEffect(floatArrayOf(6f, 6f), 0f); style = Paint.Style.STROKE } }

    open fun handleTouch(x: Float, y: Float, actionDown: Boolean): Boolean = false

    /**
     * Draws the icon for anchor with its top-left at the corner given by anchorRect. The save and
     * restoreToCount keep the translate from leaking into later drawing, and nothing is drawn when
     * no icon can be loaded.
     */
    fun drawHandle(canvas: Canvas, bounds: RectF, anchor: Int) {
        val saveCount = canvas.save()
        val drawable = getIcon(anchor)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val rect = anchorRect(bounds, anchor, drawable.intrinsicWidth, drawable.intrinsicHeight)
            canvas.translate(rect.left, rect.top)
            drawable.draw(canvas)
        }
        canvas.restoreToCount(saveCount)
    }

    /**
     * Builds a new axis-aligned RectF on each read, centred on the centre; for centre (100, 50)
     * and scaled size 40 by 20 it is (80, 40, 120, 60).
     */
    val bounds get() = RectF(centerX - scaledWidth / 2f, centerY - scaledHeight / 2f, centerX + scaledWidth / 2f, centerY + scaledHeight / 2f)

    /**
     * Caches each icon after its first load. While context is null the result stays null, and
     * loading is tried again on the next call. Other anchors give null.
     */
    fun getIcon(anchor: Int): Drawable? {
        return when (anchor) {
            ANCHOR_DELETE -> {
                if (deleteIcon == null) deleteIcon = context?.getDrawable(R.drawable.mw_handle_delete)
                deleteIcon
            }

            ANCHOR_ROTATE -> {
                if (rotateIcon == null) rotateIcon = context?.getDrawable(R.drawable.mw_handle_rotate)
                rotateIcon
            }

            else -> null
        }
    }

    /**
     * Rotates only the centre of rect about the layer centre by configuration.rotation degrees and
     * keeps its width and height. The result is an axis-aligned box at the place where a handle
     * lands on a canvas rotated as onDraw does.
     */
    fun getRotatedRect(rect: RectF): RectF {
        var point = floatArrayOf(0f, 0f)
        val matrix2 = Matrix()
        matrix2.setRotate(configuration.rotation, centerX, centerY)
        val floatArray = floatArrayOf(0f, 0f)
        floatArray[0] = (rect.left + rect.right) / 2
        floatArray[1] = (rect.top + rect.bottom) / 2
        matrix2.mapPoints(point, floatArray)
        val w = rect.width()
        val h = rect.height()
        val left = point[0] - w / 2f
        val top = point[1] - h / 2f
        return RectF(left, top, left + w, top + h)
    }

    /**
     * Multiplies the stored scale by scale, treating NaN or infinite as 1, clamps the product and
     * then resizes; for a stored 2.5 and scale 1.5 the product 3.75 becomes 3.
     */
    fun applyScale(scale: Float) {
        val scaleRatio = if (scale.isInfinite() || scale.isNaN()) 1f else scale
        // The accumulated scale is kept between 0.166667 and 3
        var newRatio = configuration.scaleRatio * scaleRatio
        // The comparison is negated so that a NaN product also falls to the lower bound.
        if (!(0.166667f < newRatio)) newRatio = 0.166667f
        configuration.scaleRatio = if (newRatio > 3f) 3f else newRatio
        scaledWidth = width * configuration.widthRatio * configuration.scaleRatio
        scaledHeight = height * configuration.heightRatio * configuration.scaleRatio
    }

    /**
     * The size must be rebuilt from the ratios after width or height change. The centre ratios are
     * written back only when the dimension is positive, which avoids dividing by zero, and the
     * refresher is told last.
     */
    fun recalculate() {
        scaledWidth = width * configuration.widthRatio * configuration.scaleRatio
        scaledHeight = height * configuration.heightRatio * configuration.scaleRatio

        centerX = width * configuration.centerXRatio
        if (width > 0) {
            configuration.centerXRatio = centerX / width
        }
        centerY = height * configuration.centerYRatio
        if (height > 0) {
            configuration.centerYRatio = centerY / height
        }
        refresher?.refresh()
    }


    companion object {
        // Rect of a handle icon centred on the top-left (delete) or top-right (rotate) corner of rect
        fun anchorRect(rect: RectF, anchor: Int, width: Int, height: Int): RectF {
            val rectF = RectF()
            when (anchor) {
                ANCHOR_DELETE -> {
                    // Integer division halves the icon size, so an odd width of 25 gives a rect 24
                    // wide. An unknown anchor leaves an empty rect at the origin.
                    rectF.left = rect.left - width / 2
                    rectF.right = rect.left + width / 2
                    rectF.top = rect.top - height / 2
                    rectF.bottom = rect.top + height / 2
                }

                ANCHOR_ROTATE -> {
                    rectF.left = rect.right - width / 2
                    rectF.right = rect.right + width / 2
                    rectF.top = rect.top - height / 2
                    rectF.bottom = rect.top + height / 2
                }
            }
            return rectF
        }

        const val ANCHOR_DELETE = 1
        const val ANCHOR_ROTATE = 2
    }

}
