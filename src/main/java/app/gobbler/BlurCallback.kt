/*
 * Draws an off-screen crop view into a given canvas when its transform starts. It then shows the
 * bitmap behind that canvas in an ImageView with 15dp rounded corners and runs onDone. Move and
 * tap events are ignored.
 */
package app.gobbler

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView
import executor.TaskExecutor
import kotlin.jvm.internal.Ref
import display.DensityUtils

class BlurCallback(
    val targetView: Ref.ObjectRef<CropPartWithUserEditView>,
    val canvas: Canvas,
    val imageViewRef: Ref.ObjectRef<ImageView>,
    val bitmap: Bitmap,
    val onDone: Runnable
) : CropPartWithUserEditView.TouchListener {

    override fun onTransformStart() {
        // Drawing happens before the load is posted, so the bitmap already holds the crop view's
        // pixels when Glide receives it.
        targetView.element?.draw(canvas)
        val options = RequestOptions().apply {
            transform(
                RoundedCorners(DensityUtils.dp2px(imageViewRef.element.context, 15f))
            )
        }
        TaskExecutor.post {
            Glide.with(imageViewRef.element).load(bitmap).apply(options).into(imageViewRef.element)
            // onDone runs inside the posted task, right after the Glide call is issued.
            onDone.run()
        }
    }

    override fun onTransformMove() {
    }

    override fun onTap() {
    }

}
