/*
 * Draws a progress bar from two bitmaps and an optional thumb icon, on top of the base painter's
 * output. onSizeChanged turns the foreground and mask drawables into startBitmap and endBitmap,
 * and reset2 reads them. Until a size change has run, reset2 draws only the icon. reset2 stretches
 * the whole start bitmap over the track, crops the left part of the end bitmap by the progress
 * ratio and stretches it over the filled span, and then centres the icon on the progress edge.
 */
package app.progress.style

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import analytics2.BitmapUtils
import app.progress.ProgressGradientPainter
import com.telnerex.magicwidgets.edit.ui.progress.ProgressAttrs

class BitmapPairStyle(context: Context) : ProgressGradientPainter(context) {

    var startBitmap: Bitmap? = null
    var endBitmap: Bitmap? = null

    override fun reset2(viewAttrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(viewAttrs, canvas)

        val viewWidth = viewAttrs.viewWidth
        val viewHeight = viewAttrs.viewHeight

        val drawHeight = viewHeight * viewAttrs.scale
        val paddingTop = (viewHeight - drawHeight) / 2f

        // The icon width is scaled to the view height and keeps the drawable's aspect. With no
        // drawable it is 0, so the track spans the whole width.
        val iconWidth = viewAttrs.backgroundDrawable.run {
            viewHeight * (this?.intrinsicWidth ?: 0) / (this?.intrinsicHeight ?: 1)
        }
        val progress = viewAttrs.progress.toFloat() / viewAttrs.progressMax
        // backgroundRect
        val bgRect = RectF(
            iconWidth / 2f,
            paddingTop.toFloat(),
            viewWidth - iconWidth / 2f,
            viewHeight - paddingTop,
        )
        val progressRect = RectF(
            iconWidth / 2f,
            paddingTop.toFloat(),
            bgRect.left + progress * (viewWidth - iconWidth),
            viewHeight - paddingTop,
        )

        // 画背景
        startBitmap?.run {
            canvas.drawBitmap(this, Rect(0, 0, width, height), bgRect, Paint())
        }
        // 画进度
        endBitmap?.run {
            // The source width is cut by the same ratio as the destination, so the end bitmap is
            // revealed rather than squeezed; e.g. progress 0.5 uses the left half of the bitmap.
            canvas.drawBitmap(this,
                Rect(0, 0, (width * progress).toInt(), height),
                progressRect, Paint())
        }

        viewAttrs.backgroundDrawable?.also { drawable ->
            // 更新图标bounds
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val startHeight = drawable.intrinsicWidth * 1f / drawable.intrinsicHeight * viewHeight
            val imgRect = RectF(
                bgRect.left + progress * (viewWidth - iconWidth) - startHeight / 2,
                0f,
                bgRect.left + progress * (viewWidth - iconWidth) + startHeight / 2,
                0f + viewHeight,
            )

            // The clamp keeps the icon inside the track: with a track of 25..475 and a 50 px icon,
            // the left edge stays between 25 and 425.
            if (imgRect.left < bgRect.left) {
                imgRect.left = bgRect.left
            }
            if (imgRect.left > bgRect.right - startHeight) {
                imgRect.left = bgRect.right - startHeight
            }
            val left = imgRect.left
            val xRatio = ((iconWidth - startHeight) / 2)
            imgRect.left = left - xRatio
            imgRect.right = left + startHeight + xRatio

            if (drawable is BitmapDrawable) {
                canvas.drawBitmap(drawable.bitmap, Rect(0, 0, drawable.bitmap.width, drawable.bitmap.height), imgRect, Paint())
            }
        }
    }

    override fun onSizeChanged(viewAttrs: ProgressAttrs, width: Int, height: Int) {
        startBitmap = BitmapUtils.drawableToBitmap(context, viewAttrs.foregroundDrawable)
        endBitmap = BitmapUtils.drawableToBitmap(context, viewAttrs.maskDrawable)
    }

}
