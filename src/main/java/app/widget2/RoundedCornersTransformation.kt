/*
 * Glide bitmap transformation that crops the centre of the source to the output aspect ratio and
 * paints it with rounded corners, any of which can be kept square. transform computes the crop,
 * scales the radius, paints the source through a shader onto a pooled bitmap and returns that
 * bitmap as a pooled resource. updateDiskCacheKey, equals and hashCode identify an instance by its
 * radius and corner flags for Glide's caches.
 */
package app.widget2

import com.bumptech.glide.load.engine.Resource as y_2
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation as l_2
import com.bumptech.glide.load.resource.bitmap.BitmapResource as d_2
import java.nio.ByteBuffer
import java.security.MessageDigest

class RoundedCornersTransformation(context: Context, radius: Float, roundTopLeft: Boolean, roundTopRight: Boolean, roundBottomLeft: Boolean, roundBottomRight: Boolean) : l_2<Bitmap> {
    /**
     * Output bitmaps come from Glide's shared pool, fetched once from the constructor's context.
     */
    private val bitmapPool = Glide.get(context).bitmapPool
    /**
     * Class-name bytes form the first part of the disk cache key.
     */
    private val ID_BYTES = RoundedCornersTransformation::class.java.name.toByteArray(Key.CHARSET)
    private var radius = radius
    private val roundTopLeft = roundTopLeft
    private val roundTopRight = roundTopRight
    private val roundBottomLeft = roundBottomLeft
    private val roundBottomRight = roundBottomRight

    override fun transform(context: Context, resource: y_2<Bitmap>, outWidth: Int, outHeight: Int): y_2<Bitmap> {
        val bitmap = resource.get()
        val targetHeight = outHeight.toFloat()
        val targetRatio = outWidth / targetHeight
        val sourceRatio = bitmap.width.toFloat() / bitmap.height
        val finalWidth: Int
        val finalHeight: Int
        // A source wider than the target keeps its full height and trims width: a 1000 by 500
        // source for 640 by 640 has ratio 2.0 against 1.0 and becomes 500 by 500.
        if (sourceRatio > targetRatio) {
            finalHeight = bitmap.height
            finalWidth = (finalHeight * targetRatio).toInt()
        } else if (sourceRatio < targetRatio) {
            finalWidth = bitmap.width
            finalHeight = (finalWidth / targetRatio).toInt()
        } else {
            finalWidth = bitmap.width
            finalHeight = bitmap.height
        }
        // Scale the corner radius from the target size to the cropped source size
        val radius = radius * (finalHeight / targetHeight)
        // For that 1000 by 500 crop with a 320 px target height, a radius of 20 becomes 20 times
        // 500/320, that is 31.25.
        val roundedBitmap = bitmapPool[finalWidth, finalHeight, Bitmap.Config.ARGB_8888]
        val canvas = Canvas(roundedBitmap)
        val paint = Paint()
        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Half the trimmed pixels on each side: in that example dy is (1000 - 500) / 2 = 250, so
        // the shader shifts up 250 px to take the middle band.
        val dx = (bitmap.width - finalWidth) / 2
        val dy = (bitmap.height - finalHeight) / 2
        // With no offset, the shader already lines up with the canvas and needs no matrix.
        if (dx != 0 || dy != 0) {
            val matrix = Matrix()
            matrix.setTranslate((-dx).toFloat(), (-dy).toFloat())
            bitmapShader.setLocalMatrix(matrix)
        }
        paint.shader = bitmapShader
        paint.isAntiAlias = true
        val rectF = RectF()
        rectF.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        // The rounded rect covers the whole canvas. Corners flagged false are then repainted as
        // radius-sized squares with the same shader, filling their cut-away curve back in.
        canvas.drawRoundRect(rectF, radius, radius, paint)
        if (!roundTopLeft) {
            canvas.drawRect(0.0f, 0.0f, radius, radius, paint)
        }
        if (!roundTopRight) {
            canvas.drawRect(canvas.width - radius, 0.0f, canvas.width.toFloat(), radius, paint)
        }
        if (!roundBottomLeft) {
            canvas.drawRect(0.0f, canvas.height.toFloat() - radius, radius, canvas.height.toFloat(), paint)
        }
        if (!roundBottomRight) {
            canvas.drawRect(
                canvas.width.toFloat() - radius,
                canvas.height.toFloat() - radius,
                canvas.width.toFloat(),
                canvas.height.toFloat(),
                paint
            )
        }
        // Wrapping with the pool lets Glide return the bitmap to bitmapPool when the resource is
        // released.
        return d_2.obtain(roundedBitmap, bitmapPool)!!
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The cache key covers the class name, the radius truncated to an int, so 31.25 gives
        // 31, and the four corner flags.
        messageDigest.update(ID_BYTES)
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius.toInt()).array())
        messageDigest.update("$roundTopLeft$roundTopRight$roundBottomLeft$roundBottomRight".toByteArray(Key.CHARSET))
    }

    override fun equals(obj: Any?): Boolean {
        // Equality compares radius and the corner flags.
        return obj is RoundedCornersTransformation && (obj as RoundedCornersTransformation).radius == radius &&
            obj.roundTopLeft == roundTopLeft && obj.roundTopRight == roundTopRight &&
            obj.roundBottomLeft == roundBottomLeft && obj.roundBottomRight == roundBottomRight
    }

    /**
     * Only the radius and the class name feed the hash, so instances that differ only in corner
     * flags share a hash code, while equals still tells them apart.
     */
    override fun hashCode(): Int {
        val hashCode = RoundedCornersTransformation::class.java.name.hashCode()
        // Combines the radius bits with the class name hash
        return (radius.toBits() + 527) * 31 + hashCode
    }
}
