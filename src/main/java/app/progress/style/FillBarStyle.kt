/*
 * Paints a rounded, filled progress bar with an optional icon riding the end of the fill, after
 * the base painter's reset2. It first sets up the shared strokePaint as a filled track. The track
 * uses the border gradient, or else the progress colour with partial alpha, or else the border
 * colour. It then sets up fillPaint with the progress colour, both paints over the full view rect.
 * The track and fill rects are inset by half the icon width at each side, so the icon can sit at
 * either end without leaving the view.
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

class FillBarStyle(context: Context) : ProgressGradientPainter(context) {

    override fun reset2(viewAttrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(viewAttrs, canvas)

        val viewWidth = viewAttrs.viewWidth
        val viewHeight = viewAttrs.viewHeight

        val cornerSize = if (viewWidth > viewHeight) viewHeight else viewWidth
        // When gradientEnd is positive, the radius is that fraction of the shorter side; e.g. a
        // 400x40 view with 0.5 gets radius 20, a full pill. Otherwise textSize is used as the
        // radius.
        val radius = if (viewAttrs.gradientEnd > 0f) viewAttrs.gradientEnd * cornerSize else viewAttrs.textSize
        viewAttrs.strokePaint.apply {
            style = Paint.Style.FILL
            alpha = 255
            viewAttrs.borderGradientColor.also { gradient ->
                if (gradient != null) {
                    applyGradient(this, gradient, RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat()), 0f, false)
                } else if (viewAttrs.progressAlpha > 0f && viewAttrs.progressAlpha < 1f) {
                    // 使用进度颜色，并且设置透明度
                    applyGradient(this, viewAttrs.progressColor, RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat()), 0f, false)
                    // Alpha is set after applyGradient, so this later assignment is the one that
                    // stays on the paint; progressAlpha 0.3 gives 76.
                    alpha = (255 * viewAttrs.progressAlpha).toInt()
                } else {
                    (viewAttrs.borderColor ?: Color.TRANSPARENT).also { color = it }
                }
            }
        }
        viewAttrs.fillPaint.apply {
            style = Paint.Style.FILL
            applyGradient(this, viewAttrs.progressColor, RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat()), 0f, false)
        }

        val iconWidth = viewAttrs.backgroundDrawable.run {
            viewHeight * (this?.intrinsicWidth ?: 0) / (this?.intrinsicHeight ?: 1)
        }
        val progress = viewAttrs.progress.toFloat() / viewAttrs.progressMax
        val progressWidth = progress * (viewWidth - iconWidth)
        // backgroundRect
        val bgRect = RectF(
            iconWidth / 2f,
            0f,
            viewWidth - iconWidth / 2f,
            0f + viewHeight,
        )
        val progressRect = RectF(
            iconWidth / 2f,
            0f,
            bgRect.left + progress * (viewWidth - iconWidth),
            0f + viewHeight,
        )

        // 画背景边框
        canvas.drawRoundRect(bgRect, radius, radius, viewAttrs.strokePaint)

        // The fill is drawn only once its width exceeds the view height; with a 40 px tall view,
        // 30 px of progress shows no fill at all.
        if (progressWidth > viewHeight) {
            canvas.drawRoundRect(progressRect, radius, radius, viewAttrs.fillPaint)
        }
        viewAttrs.backgroundDrawable?.also { drawable ->
            // 更新图标bounds
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val startHeight = drawable.intrinsicWidth * 1f / drawable.intrinsicHeight * viewHeight
            // The icon ends at the progress edge, so it trails the fill instead of being centred
            // on it.
            val imgRect = RectF(
                bgRect.left + progress * (viewWidth - iconWidth) - startHeight,
                0f,
                bgRect.left + progress * (viewWidth - iconWidth),
                0f + viewHeight,
            )

            if (imgRect.left < bgRect.left) {
                imgRect.left = bgRect.left
            }
            if (imgRect.left > bgRect.right - startHeight) {
                imgRect.left = viewWidth - startHeight
            }
            val left = imgRect.left
            // xRatio widens or narrows the icon rect on each side by half the gap between
            // iconWidth and startHeight, which keeps its centre in place.
            val xRatio = ((iconWidth - startHeight) / 2)
            imgRect.left = left - xRatio
            imgRect.right = left + startHeight + xRatio

            if (drawable is BitmapDrawable) {
                canvas.drawBitmap(drawable.bitmap, Rect(0, 0, drawable.bitmap.width, drawable.bitmap.height), imgRect, Paint())
            }
        }
    }
}
