/*
 * Builds the share chooser for a saved image and draws the logo watermark onto a bitmap before it
 * is saved. From API 22 the chooser is given an IntentSender for a broadcast to MWReceiver, and
 * the callback is not called here. On older devices the chooser starts and the callback fires
 * immediately, without waiting for the user's choice.
 */
package app.mimetec

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.receivers.MWReceiver
import analytics2.BitmapUtils

object MimeTecShareUtils {

    fun shareImage(context: Context, imageUri: Uri, share_txt: Int, from: String, callback: ShareCallback) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        shareIntent.type = "image/*"
        // NEW_TASK lets the chooser be started from a non-activity context.
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Share Broadcast
        val intent = Intent(context, MWReceiver::class.java)
        intent.action = "share_image_action"
        // The "from" extra is put on the share intent. The broadcast intent carries only its
        // action.
        shareIntent.putExtra("from", from)
        // Request code 13 with FLAG_UPDATE_CURRENT means each call reuses and updates the same
        // PendingIntent. FLAG_IMMUTABLE stops receivers from altering it.
        val pendingIntent = PendingIntent.getBroadcast(
            context, 13, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The three-argument createChooser exists from API 22. It reports the chosen target
        // through the IntentSender.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val chooser = Intent.createChooser(shareIntent, context.getString(share_txt), pendingIntent.intentSender)
            context.startActivity(chooser)
        } else {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(share_txt)))
            callback.onComplete()
        }
    }

    fun drawWatermark(context: Context, bitmap: Bitmap) {
        val drawable = context.getDrawable(R.drawable.mw_daily_word_share_logo)
        val logoBitmap = BitmapUtils.drawableToBitmap(context, drawable)
        val shader = BitmapShader(logoBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.shader = shader
        paint.isAntiAlias = true
        val canvas = Canvas(bitmap)
        // The logo's top edge sits at 95% of the height and is centred horizontally. For example,
        // a 1000x800 bitmap with a 200x60 logo translates to (400, 760), so the logo's lower 20 px
        // fall outside the bitmap.
        val offsetY = (bitmap.height * 0.95f)
        canvas.translate((bitmap.width - logoBitmap.width) / 2f, offsetY)
        // The shader's origin follows the translated canvas, so filling a logo-sized rect at (0,0)
        // paints the logo pixels at the offset.
        canvas.drawRect(RectF(0f, 0f, logoBitmap.width.toFloat(), logoBitmap.height.toFloat()), paint)
        // Detaches the bitmap from the canvas once drawing is done.
        canvas.setBitmap(null)
    }
}
