/*
 * Loads the image at imagePath into mw_item_bg and optionally tints it with a gradient.
 * onLayoutView finds the image view and calls prepareImage. prepareImage fills any unset target
 * size with 70 dp, loads the bitmap through Glide on TaskExecutor, and posts it to the main
 * thread.
 */
package app.widget.suit4

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import gradient.GradientSpec
import app.model2.BaseWidget
import app.model2.WidgetType
import display.DensityUtils
import widget3.WidgetSize
import executor.TaskExecutor
import analytics2.BitmapUtils

class ImageSuit : BaseWidget() {

  companion object {
    private const val DEFAULT_SIZE = 70f
  }

  var imagePath: String? = null

  var color: GradientSpec? = null

  /**
   * A value of zero or less means DEFAULT_SIZE in dp. Once prepareImage fills it in, the value is
   * kept for later calls.
   */
  var targetWidth = 0
  var targetHeight = 0
  var imageView: ImageView? = null

  override fun createPresenter(): WidgetType = WidgetType.Suit_IOS

  override fun onLayoutView(view: View?, size: WidgetSize?) {
    view?.let {
      imageView = it.findViewById(R.id.mw_item_bg)
      prepareImage(it.context, color)
    }
  }

  fun prepareImage(context: Context, color: GradientSpec?) {
    this.color = color
    // Before layout only the color is stored; the image is applied when onLayoutView calls this
    // again.
    val imageView = this.imageView ?: return
    val defaultSize = DensityUtils.dpToPx(context, DEFAULT_SIZE)
    if (targetWidth <= 0) targetWidth = defaultSize
    if (targetHeight <= 0) targetHeight = defaultSize
    // Loading runs on the executor; only setting the bitmap is posted back to the main thread.
    TaskExecutor.execute {
      val gradientBitmap = loadGradientBitmap(targetWidth, context, targetHeight)
      Handler(Looper.getMainLooper()).post {
        imageView.setImageBitmap(gradientBitmap)
      }
    }
  }

  fun loadGradientBitmap(width: Int, context: Context, height: Int): Bitmap? {
    // get() blocks until the load finishes, which is why this runs on the executor and not the
    // main thread.
    val builder = Glide.with(context).asBitmap().load(imagePath).submit(width, height)
    // Any load failure gives null, and that null is still posted, which clears the image view.
    var bitmap: Bitmap? = try {
      builder.get() as Bitmap?
    } catch (ignored: Exception) {
      null
    }
    // The gradient is applied only when a bitmap was loaded, a color is set and its type is nonzero.
    color.takeIf { it != null && it.type != 0 && bitmap != null }?.let { gradientColor ->
      bitmap = BitmapUtils.roundGradientBitmap(context, bitmap!!, gradientColor, 0)
    }
    return bitmap
  }
}
