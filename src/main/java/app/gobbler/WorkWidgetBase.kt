/*
 * Builds the work widgets' view from a shared frame layout and turns each background flipper into
 * a static image. inflateLayout nests the style's layout in that frame and sizes the background
 * area. runAfterRender draws an off-screen crop view into a bitmap for each ViewFlipper named in
 * bgLists, using the last background and any matching photo frame. A BlurCallback then shows that
 * bitmap and runs onDone, and when no flipper is handled onDone runs at once. getWorkerLevel
 * groups styles into levels that canSwitchType compares.
 */
package app.gobbler

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.ViewFlipper
import analytics2.BitmapUtils
import androidx.constraintlayout.widget.ConstraintLayout
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository
import kotlin.jvm.internal.Ref
import widget3.WidgetHelper
import widget3.WidgetSize

/**
 * The overrides here are final, so subclasses cannot change the layout, rendering, presenter type
 * or switch rule.
 */
abstract class WorkWidgetBase : BaseWidget() {

    final override fun inflateLayout(
        context: Context?,
        widgetSize: WidgetSize,
        layoutId: Int,
        group: ViewGroup?
    ): View {
        // The shared work layout is always inflated; layoutId is only placed inside its
        // mw_widget_layout group.
        val view = LayoutInflater.from(context).inflate(R.layout.mw_widget_work_layout, group, false)
        view?.apply {
            val bgsView = findViewById<View>(R.id.mw_bgs)
            if (bgsView != null && bgsView.layoutParams is ConstraintLayout.LayoutParams) {
                val layoutParams = bgsView.layoutParams as ConstraintLayout.LayoutParams
                // A 4x2 widget gets a 2:1 background area and every other size a square one.
                layoutParams.dimensionRatio = if (widgetSize == WidgetSize.SIZE_4X2) {
                  "2:1"
                } else {
                   "1:1"
                }
                bgsView.layoutParams = layoutParams
            }
        }
        view?.apply {
            val layoutFlipper = findViewById<ViewGroup>(R.id.mw_widget_layout)
            layoutFlipper?.apply {
                // Clearing first keeps the group from holding an earlier layout, and
                // applyAllToView is called with the root only after the style layout is inflated.
                removeAllViews()
                LayoutInflater.from(context).inflate(layoutId, this, true)
                applyAllToView(view, widgetSize)
            }
        }
        return view
    }

    final override fun runAfterRender(
        view: View?,
        size: Size?,
        widgetSize: WidgetSize?,
        timestamp: Int,
        views: RemoteViews,
        onDone: Runnable
    ) {
        // This is null when view is null and false when no flipper was found, and then onDone runs
        // here. Otherwise onDone is left to each flipper's BlurCallback.
        val renderedOnce = view?.let { root ->
            val finalSize = size ?: WidgetHelper.getWidgetSize(root.context, widgetSize)
            var registered = false
            // Keys of bgLists are view ids looked up in the root; ids that are missing or not a
            // ViewFlipper are skipped and leave registered unchanged.
            for (entry in bgLists) {
                val viewId = entry.key
                val flipper = root.findViewById<View>(viewId)
                if (flipper is ViewFlipper) {
                    // Reuse the single ImageView child if present, otherwise start from an empty flipper
                    val imageView = Ref.ObjectRef<ImageView>()
                    if (flipper.childCount == 1) {
                        val child = flipper.getChildAt(0)
                        if (child is ImageView) {
                            imageView.element = child
                        } else {
                            flipper.removeAllViews()
                        }
                    }
                    if (imageView.element == null) {
                        imageView.element = ImageView(flipper.context).also {
                            // Appended with width MATCH_PARENT (-1) and height WRAP_CONTENT (-2);
                            // with zero or several existing children nothing is removed first.
                            flipper.addView(it, -1, -2)
                        }
                    }

                    val cropView = Ref.ObjectRef<CropPartWithUserEditView>()
                    if (cropView.element == null) {
                        // The crop view is never attached to the hierarchy; it is disabled, with a
                        // transparent background and highlight, and is drawn by hand below.
                        cropView.element = CropPartWithUserEditView(flipper.context, null).also {
                            it.isEnabled = false
                            it.setBackgroundColor(Color.TRANSPARENT)
                            it.setDefaultHighlightColor(Color.TRANSPARENT)
                        }
                    }

                    cropView.element?.setPhotoFrame(null)
                    // A 400x200 size gives a ratio of 2.0.
                    cropView.element?.setDefaultRatioWH(finalSize.width * 1.0f / finalSize.height)
                    val currentFrameName = frameNames?.get(viewId)

                    val frameInfo = PhotoFrameRepository.getInstance().findPackage(currentFrameName)

                    val currentBgs = entry.value
                    var frames = frameLists?.get(viewId)
                    // Frames only apply when they line up one to one with the backgrounds
                    if (frames != null && currentBgs.size != frames.size) {
                        // With three backgrounds and two frames, frames becomes null and every
                        // pair carries a null frame.
                        frames = null
                    }
                    val bgs = currentBgs.mapIndexed { index, bg ->
                        Pair(
                            bg, frames?.get(index)
                        )
                    }

                    //绘制的内容
                    val bitmap = BitmapUtils.obtainBitmap(
                        flipper.context,
                        finalSize.width,
                        finalSize.height,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    // Every handled flipper gets a callback holding the same onDone, so completion
                    // here depends on the crop view calling onTransformStart.
                    cropView.element?.setListener(BlurCallback(cropView, canvas, imageView, bitmap, onDone))
                    registered = true

                    // Only the last background and its pair are drawn; an empty list leaves both
                    // null and skips the frame and source steps.
                    val bg = currentBgs.lastOrNull()
                    val framePair = bgs.lastOrNull()

                    if (framePair != null) {
                        val currentPhotoFrame = framePair.second
                        // The frame config is used when the paired frame equals the package found
                        // for this view id, or when the frame has no name and no package was
                        // found; otherwise the config is cleared.
                        if (currentPhotoFrame != null && (currentPhotoFrame == frameInfo || (currentPhotoFrame.name == null && frameInfo == null))) {
                            // SIZE_4X2 takes the large config, SIZE_2X2 the medium one, and any
                            // other size, null included, the small one.
                            when (widgetSize) {
                                WidgetSize.SIZE_4X2 -> {
                                    cropView.element.setUserEditConfig(currentPhotoFrame.largeConfig)
                                }
                                WidgetSize.SIZE_2X2 -> {
                                    cropView.element.setUserEditConfig(currentPhotoFrame.mediumConfig)
                                }
                                else -> {
                                    cropView.element.setUserEditConfig(currentPhotoFrame.smallConfig)
                                }
                            }
                        } else {
                            cropView.element.setUserEditConfig(null)
                        }
                    }

                    flipper.visibility = View.VISIBLE
                    when {
                        bg?.isImgBg() == true -> {
                            cropView.element.setSrcPath(bg.imgPath)
                        }
                        bg?.isColorBg() == true -> {
                            cropView.element.setSrcColor(bg.bgColor)
                        }
                        else -> {

                        }
                    }
                    // Because the view is detached, it is measured exactly to finalSize and laid
                    // out at the origin; otherwise it would have no size when drawn.
                    val measuredWidth =
                        View.MeasureSpec.makeMeasureSpec(finalSize.width, View.MeasureSpec.EXACTLY)
                    val measuredHeight =
                        View.MeasureSpec.makeMeasureSpec(finalSize.height, View.MeasureSpec.EXACTLY)
                    cropView.element.measure(measuredWidth, measuredHeight)
                    cropView.element.layout(0, 0, cropView.element.measuredWidth, cropView.element.measuredHeight)
                    // This fills the bitmap that the callback later loads, and the callback draws
                    // the crop view into the same canvas again on transform start.
                    cropView.element?.draw(canvas)
                }
            }
            registered
        }

        if (renderedOnce != true) {
            onDone.run()
        }
    }

    final override fun createPresenter(): WidgetType {
        return WidgetType.Work
    }

    final override fun isSpecialWidget(): Boolean {
        return true
    }

    /**
     * Switching is allowed only across levels: WORKERS_1 to WORKERS_3 (both 1) gives false, and
     * WORKERS_2 to Gobbler_1 (1 to 2) gives true.
     */
    final override fun canSwitchType(from: WidgetStyle?, to: WidgetStyle?): Boolean {
        return getWorkerLevel(from) != getWorkerLevel(to)
    }

    companion object {
        @JvmStatic
        fun getWorkerLevel(category: WidgetStyle?): Int {
            return when (category) {
                WidgetStyle.WORKERS_1,
                WidgetStyle.WORKERS_2,
                WidgetStyle.WORKERS_3,
                WidgetStyle.WORKERS_4 -> 1
                WidgetStyle.Gobbler_1 -> 2
                WidgetStyle.GetOffWork_1 -> 3
                else -> 0
            }
        }
    }
}
