/*
 * Renders the Image widget: computeSize picks a pixel size per WidgetSize, onRenderExtra draws the
 * text layer into a bitmap through an off-screen DecoratorView and puts it into the RemoteViews,
 * and updatePreviewView does the same on a live view tree. Both paths go through applyLayer, which
 * clears the DecoratorView and attaches one of two TextLayerRenderer instances holding
 * textLayerPackage and its size-specific configuration. Each renderer is created lazily once per
 * widget and reused on later calls, so its last context, size and configuration carry over.
 * getSizeFor reports no size while textLayerPackage is null.
 */
package app.widget.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.module.images.TextLayerPackage
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository
import config.AppConfig
import analytics2.BitmapUtils
import app.editor.DecoratorView
import app.editor.LayerEditorBridge
import app.editor.TextLayerRenderer
import app.model2.BaseWidget
import app.model2.WidgetType
import widget3.WidgetSize

/** "Image" widget type that draws a text layer package over its content. */
open class ImageWidget : BaseWidget() {

    /** Text layer drawn on the widget. */
    var textLayerPackage: TextLayerPackage? = null

    /** Renderer for every size except 4×2. */
    private val defaultEditor by lazy { TextLayerRenderer() }

    /** Renderer for the 4×2 size. */
    private val largeEditor by lazy { TextLayerRenderer() }

    /** Compute the pixel [Size] of the widget for a given [request], adjusted when a photo frame is set. */
    fun computeSize(request: WidgetSize?): Size {
        val bgPath: String? = frameNames?.get(R.id.mw_bgs)
        val frame: PhotoFramePackage? = PhotoFrameRepository.getInstance().getPackage(bgPath)
        // A 2×2 request starts from 360 px and every other request, null included, from 500; 4×2
        // halves the height to give 500×250, and the rest stay square, such as 360×360 or 500×500.
        val base = if (request == WidgetSize.SIZE_2X2) 360 else 500
        var dims: Size = if (request == WidgetSize.SIZE_4X2) {
            Size(base, base / 2)
        } else {
            Size(base, base)
        }
        // A photo frame in the background slot reshapes only 4×2 and 4×4: 4×2 keeps width 500 and
        // gets height (0.47112462 × 500).toInt() = 235, while 4×4 keeps height 500 and gets width
        // (500 / 1.0486323).toInt() = 476.
        if (frame != null) {
            when (request) {
                WidgetSize.SIZE_4X2 -> {
                    dims = Size(dims.width, (0.47112462f * dims.width).toInt())
                }
                WidgetSize.SIZE_4X4 -> {
                    val h = dims.height
                    val w = (h / 1.0486323f).toInt()
                    dims = Size(w, h)
                }
                else -> {}
            }
        }
        return dims
    }

    final override fun getSelf(): BaseWidget {
        // Builds a new ImageWidget and assigns every listed field from this one, textLayerPackage
        // included.
        val copy = ImageWidget()
        copy.sizeType = this.sizeType
        copy.timestamp = this.timestamp
        copy.fontName = this.fontName
        copy.childLayouts = this.childLayouts
        copy.textSizes = this.textSizes
        copy.shadows = this.shadows
        copy.textColors = this.textColors
        copy.visibilities = this.visibilities
        copy.texts = this.texts
        copy.typefaces = this.typefaces
        copy.timeFormats = this.timeFormats
        copy.flipIntervals = this.flipIntervals
        copy.bgLists = this.bgLists
        copy.frameNames = this.frameNames
        copy.frameLists = this.frameLists
        copy.clickEnabled = this.clickEnabled
        copy.methodCalls = this.methodCalls
        copy.textLayerPackage = this.textLayerPackage
        return copy
    }

    // ---- BaseWidget contract ------------------------------------------------

    final override fun getSizeFor(context: Context?, request: WidgetSize?): Size? {
        // Without a text layer there is no fixed size, so null is returned before computeSize
        // runs.
        if (textLayerPackage == null) return null
        return computeSize(request)
    }

    final override fun onRenderExtra(
        context: Context?,
        rv: RemoteViews?,
        request: WidgetSize?,
        suggestedWidth: Int,
        suggestedHeight: Int,
    ) {
        // If any argument is missing, the extra rendering is skipped and rv is left unchanged.
        if (context == null || rv == null || request == null) return

        val dims: Size = computeSize(request)
        val bitmap = BitmapUtils.obtainBitmap(context,
            dims.width, dims.height, Bitmap.Config.ARGB_8888)
        val frameRv = RemoteViews(
            context.packageName,
            R.layout.mw_widget_layout_image_item_wh_match
        )
        val canvas = Canvas(bitmap)
        val overlay = DecoratorView(context)
        overlay.id = R.id.mw_decoration_view

        overlay.layoutParams = ViewGroup.LayoutParams(dims.width, dims.height)
        val measureSpec =
            View.MeasureSpec.makeMeasureSpec(dims.width,  View.MeasureSpec.EXACTLY)
        val heightSpec =
            View.MeasureSpec.makeMeasureSpec(dims.height, View.MeasureSpec.EXACTLY)
        // The overlay is measured with exact specs to the computed size before applyLayer, because
        // applyLayer reads measuredWidth and measuredHeight to size a renderer it adds.
        overlay.measure(measureSpec, heightSpec)
        // The listener is set before applyLayer attaches the renderer, so WidgetRenderTask holds
        // the same canvas, bitmap, frame views and rv that this call fills.
        overlay.setOnSourceReadyListener(WidgetRenderTask(
            canvas, overlay, frameRv, bitmap, context, suggestedHeight, rv
        ))
        applyLayer(overlay, request)
        // Clearing the container first keeps repeated renders from stacking frame views.
        rv.removeAllViews(R.id.mw_decoration_layout)
        rv.addView(R.id.mw_decoration_layout, frameRv)
        // Draws into the canvas backed by the bitmap created above, which the widget shows at once
        // (the texts of a layer without an image too; a loaded image is pushed by WidgetRenderTask).
        overlay.draw(canvas)
        // The bitmap is set after the draw so the frame's image view gets it with the text already
        // painted.
        frameRv.setImageViewBitmap(R.id.mw_item_bg, bitmap)
    }

    /** Attach the active [textLayerPackage] design to [decoView]. */
    fun applyLayer(decoView: DecoratorView, request: WidgetSize) {
        // Resets the view to no selection and no decorations, then redraws it; if there is no
        // package it stays empty.
        decoView.selectedHandle = null
        val decorations = decoView.decorations
        decorations.clear()
        decoView.invalidate()

        val pkg = textLayerPackage ?: return
        // 4×2 uses largeEditor and any other size uses defaultEditor, so each size keeps its own
        // renderer state.
        val useLarge = request == WidgetSize.SIZE_4X2
        val renderer = if (useLarge) largeEditor else defaultEditor
        renderer.layerPackage = pkg
        renderer.size = request
        renderer.configuration = renderer.configuration

        // Apply the size-appropriate config overrides.
        val pkg2 = renderer.layerPackage
        if (pkg2 != null) {
            // 4×2 reads the package's medium layout and every other size its small one. The
            // layout's width and height are written into its configuration as ratios before
            // recalculate. If there is no configuration, these overrides are skipped.
            val active = if (renderer.size === WidgetSize.SIZE_4X2) pkg2.medium else pkg2.small
            val w  = active?.width  ?: 0f
            val h  = active?.height ?: 0f
            val cfg = active?.configuration
            if (cfg != null) {
                cfg.widthRatio  = w
                cfg.heightRatio = h
                renderer.configuration = cfg
                renderer.recalculate()
            }
        }
        // clickEnabled decides whether the renderer draws as selected.
        renderer.selected = clickEnabled
        renderer.refresher?.refresh()
        // Context, measured size and the LayerEditorBridge refresher are set only when the
        // renderer is not yet among the decorations, and they come from decoView, so it must
        // already be measured.
        if (!decorations.contains(renderer)) {
            renderer.context = decoView.context
            renderer.width   = decoView.measuredWidth.toFloat()
            renderer.height  = decoView.measuredHeight.toFloat()
            renderer.recalculate()
            renderer.refresher = LayerEditorBridge(decoView)
            decorations.add(renderer)
            decoView.invalidate()
        }
        decoView.selectedHandle = renderer
    }

    override fun createPresenter(): WidgetType = WidgetType.Image

    final override fun onLayoutView(rootView: View?, request: WidgetSize?) {
        updatePreviewView(rootView, request)
    }

    /** Reuse or create the [DecoratorView] inside [rootView] and apply the layer to it. */
    fun updatePreviewView(rootView: View?, request: WidgetSize?) {
        // Nothing is drawn unless rootView holds a FrameLayout with id mw_decoration_layout.
        if (rootView == null || request == null) return
        val layout = rootView.findViewById<View>(R.id.mw_decoration_layout)
        if (layout != null && layout is FrameLayout) {
            val layoutCast = layout as FrameLayout
            val child: View? = if (layoutCast.childCount > 0) AppConfig.childAt(0, layout as ViewGroup) else null
            // An existing DecoratorView in the first child slot is reused; otherwise all children
            // are replaced with a new one that fills the layout (-1 is MATCH_PARENT).
            val decoView = if (child is DecoratorView) child else {
                val ctx  = layout.context
                val view = DecoratorView(ctx)
                view.id  = R.id.mw_decoration_view
                view.layoutParams = FrameLayout.LayoutParams(-1, -1)
                layout.removeAllViews()
                layout.addView(view)
                view
            }
            applyLayer(decoView, request)
        }
    }
}
