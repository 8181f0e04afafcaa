/*
 * Draws a rounded track with a border and a rounded fill, plus an optional icon at the progress
 * end, on top of the base painter's reset2. The bar is shrunk vertically by scale and centred, so
 * paddingTop is the empty band above and below it. Each call reconfigures backgroundPaint,
 * strokePaint and fillPaint on ProgressAttrs. It then fills the track, outlines it with the same
 * rect and radius, and draws the progress fill over it.
 */
package app.progress.style

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import app.progress.ProgressGradientPainter
import com.telnerex.magicwidgets.edit.ui.progress.ProgressAttrs

class RoundBarStyle(context: Context) : ProgressGradientPainter(context) {

    override fun reset2(viewAttrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(viewAttrs, canvas)

        val viewWidth = viewAttrs.viewWidth
        val viewHeight = viewAttrs.viewHeight

        val drawHeight = viewHeight * viewAttrs.scale
        // E.g. height 100 and scale 0.6 give a 60 px bar with 20 px of padding above and below.
        val paddingTop = (viewHeight - drawHeight) / 2f

        val cornerSize = if (viewWidth > drawHeight) drawHeight else viewWidth.toFloat()
        val radius = if (viewAttrs.gradientEnd > 0f) viewAttrs.gradientEnd * cornerSize else viewAttrs.textSize
        viewAttrs.backgroundPaint.apply {
            style = Paint.Style.FILL
            alpha = 255
            color = viewAttrs.trackColor
        }
        viewAttrs.strokePaint.apply {
            style = Paint.Style.STROKE
            alpha = 255
            viewAttrs.borderGradientColor.also { gradient ->
                if (gradient != null) {
                    applyGradient(this, gradient, RectF(0f, paddingTop, viewWidth.toFloat(), paddingTop + drawHeight), 0f, false)
                } else if (viewAttrs.progressAlpha > 0f && viewAttrs.progressAlpha < 1f) {
                    // 使用进度颜色，并且设置透明度
                    applyGradient(this, viewAttrs.progressColor, RectF(0f, paddingTop, viewWidth.toFloat(), paddingTop + drawHeight), 0f, false)
                    alpha = (255 * viewAttrs.progressAlpha).toInt()
                } else {
                    (viewAttrs.borderColor ?: Color.TRANSPARENT).also { color = it }
                }
            }
            // A positive borderFraction scales the stroke with the shorter side of the bar;
            // otherwise the fixed borderWidth is used.
            strokeWidth = if (viewAttrs.borderFraction > 0f)
                viewAttrs.borderFraction * cornerSize
            else
                viewAttrs.borderWidth
        }
        viewAttrs.fillPaint.apply {
            style = Paint.Style.FILL
            applyGradient(this, viewAttrs.progressColor, RectF(0f, paddingTop, viewWidth.toFloat(), paddingTop + drawHeight), 0f, false)
        }

        val iconWidth = viewAttrs.backgroundDrawable.run {
            viewHeight * (this?.intrinsicWidth ?: 0) / (this?.intrinsicHeight ?: 1)
        }
        // This is the ratio of progress to progressMax. progressWidth maps it onto the width left
        // after removing one icon width.
        val progress = viewAttrs.progress.toFloat() / viewAttrs.progressMax
        val progressWidth = progress * (viewWidth - iconWidth)
        // backgroundRect
        val bgRect = RectF(
            iconWidth / 2f,
            paddingTop.toFloat(),
            viewWidth - iconWidth / 2f,
            paddingTop + viewHeight * viewAttrs.scale,
        )
        // The fill width is stretched by rotation times the icon width, then clamped to 0..track
        // width; e.g. progressWidth 200, rotation 0.5 and a 40 px icon give 220.
        var fillWidth = progressWidth + viewAttrs.rotation * iconWidth
        fillWidth = if (fillWidth < 0) 0f else fillWidth
        fillWidth = if (fillWidth > viewWidth - iconWidth) (viewWidth - iconWidth).toFloat() else fillWidth
        val rect = RectF(
            iconWidth / 2f,
            paddingTop.toFloat(),
            fillWidth + iconWidth / 2f,
            paddingTop + viewHeight * viewAttrs.scale,
        )

        // 画背景
        canvas.drawRoundRect(bgRect, radius, radius, viewAttrs.backgroundPaint)
        // 画背景边框
        canvas.drawRoundRect(bgRect, radius, radius, viewAttrs.strokePaint)

        // The test uses progressWidth, not the clamped fillWidth, so the fill appears only once
        // the raw progress span passes the view height.
        if (progressWidth > viewHeight) {
            canvas.drawRoundRect(rect, radius, radius, viewAttrs.fillPaint)
        }
        viewAttrs.backgroundDrawable?.also { drawable ->
            // 更新图标bounds
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // The icon rect is iconWidth wide and ends at the progress edge. It spans the full
            // view height rather than the scaled bar.
            val imgRect = RectF(
                bgRect.left + progressWidth - iconWidth,
                0f,
                bgRect.left + progressWidth,
                0f + viewHeight,
            )

            // This keeps the icon from starting before the track's left edge when progress is
            // small.
            if (imgRect.left < bgRect.left) {
                imgRect.left = bgRect.left
            }
            if (imgRect.left > bgRect.right - iconWidth) {
                imgRect.left = viewWidth.toFloat() - iconWidth
            }

            val left = imgRect.left
            val xRatio = ((iconWidth - iconWidth) / 2f)
            imgRect.left = left - xRatio
            imgRect.right = left + iconWidth + xRatio

            if (drawable is BitmapDrawable) {
                canvas.drawBitmap(drawable.bitmap, Rect(0, 0, drawable.bitmap.width, drawable.bitmap.height), imgRect, Paint())
            }
        }
    }
}
