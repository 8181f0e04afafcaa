/*
 * Renders a view into a bitmap and passes the callback a RemoteViews that shows that bitmap in
 * mw_item_bg. It is called as a function.
 */
package app.widget.suit4

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import com.telnerex.magicwidgets.R
import analytics2.BitmapUtils

/**
 * 通过更新view的方式来刷新remoteviews
 */
class RemoteViewsUpdater(
  val view: View,
  val width: Int,
  val height: Int,
  val scale: Float,
  val callback: ((Context, RemoteViews) -> Unit)?,
  val context: Context
) : () -> Unit {
  override fun invoke() {
    // The fourth argument is width times scale, for example width 200 and scale 1.5 give 300f.
    val bitmap: Bitmap = BitmapUtils.viewToBitmap(view, width, height, width * scale)
    callback?.invoke(
      context,
      RemoteViews(
        context.packageName, R.layout.mw_widget_layout_image_item
      ).apply {
        setImageViewBitmap(R.id.mw_item_bg, bitmap)
      }
    )
  }
}
