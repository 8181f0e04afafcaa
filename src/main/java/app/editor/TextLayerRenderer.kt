/*
 * Draws a layer made of a background image and text items into this handle's bounds. It picks the
 * configuration by widget size, loads the image in the background with Glide, and paints each text
 * item, auto-sized, into its own rectangle with an optional shadow and outline. drawContent starts
 * a load whenever the image path changes, and loadImage later stores the bitmap and asks the
 * refresher to redraw. computeLayerRect turns each item's fractional centre and size into pixels,
 * and both drawing and tap hit-testing use it. handleTouch relies on the currentConfig saved by
 * the last drawContent.
 */
package app.editor

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.font.FontManager
import app.model2.TextAutoSizer
import com.bumptech.glide.request.FutureTarget
import executor.TaskExecutor
import display.DensityUtils
import com.telnerex.magicwidgets.module.images.LayerConfig
import com.telnerex.magicwidgets.module.images.LayerItemConfiguration
import com.telnerex.magicwidgets.module.images.TextLayerPackage
import widget3.WidgetSize

class TextLayerRenderer : DecorHandle() {
    var layerPackage: TextLayerPackage? = null
    var currentConfig: LayerConfig? = null

    /**
     * Created with anti-aliasing on first use; one paint is shared by all text items and
     * reconfigured for each item before its layouts are built.
     */
    val textPaintLazy: Lazy<TextPaint> = lazy(TextPaintProvider)
    val textPaint get() = textPaintLazy.value

    /**
     * Pairs of (text size threshold, blur radius): a size of 10 gives blur 2, 30 gives 3, 100
     * gives 5, and sizes of 300 or more fall back to 5.
     */
    val shadowLevelsLazy: Lazy<Array<Pair<Float, Float>>> =
        lazy(ShadowTableProvider)

    var textAutoSizer: TextAutoSizer? = null
    var measureView: TextView? = null
    var lastImagePath: String? = null
    var cachedBitmap: Bitmap? = null
    var bitmapRequest: RequestBuilder<Bitmap>? = null
    var loadTask: FutureTarget<Bitmap>? = null

    var size: WidgetSize = WidgetSize.SIZE_2X2

    override fun drawContent(canvas: Canvas) {
        val bounds = this.bounds
        // SIZE_4X2 uses the medium configuration and every other size uses small; the chosen
        // config's imagePath is overwritten with the resolved file path, or an empty string when
        // none resolves.
        val config = layerPackage?.let { pkg ->
            val config =
                if (size == WidgetSize.SIZE_4X2) pkg.medium else pkg.small
            config?.let { cfg ->
                val path = pkg.getFilePath(cfg.image) ?: ""
                cfg.imagePath = path
            }
            config
        }
        // Saved even when null, so that handleTouch ignores taps until a config exists.
        currentConfig = config
        if (config == null) return
        val imagePath = config.imagePath ?: return

        // A new Glide request is built only on a path change; cancelling and nulling loadTask
        // makes any older load fail the identity check in loadImage, so a stale image never
        // replaces the new one.
        if (!TextUtils.equals(imagePath, lastImagePath)) {
            lastImagePath = imagePath
            bitmapRequest = Glide.with(context!!).asBitmap().diskCacheStrategy(DiskCacheStrategy.DATA)
                .load(imagePath)
            loadTask?.cancel(true)
            loadTask = null
            cachedBitmap = null
            TaskExecutor.execute(Runnable { loadImage() })
        }

        // While cachedBitmap is null (loading, or a layer without an image) only the text items
        // are drawn.
        val bitmap = cachedBitmap
        // The whole bitmap is the source, scaled to fill bounds regardless of aspect ratio.
        val src = Rect().apply {
            left = 0; top = 0; right = bitmap?.width ?: 0; bottom = bitmap?.height ?: 0
        }
        // A drawing failure is only printed, so the text items are still drawn.
        try {
            if (bitmap != null && !(bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0)) canvas.drawBitmap(bitmap, src, bounds, null)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val textInfoList = config.textInfoList ?: return
        for (info in textInfoList) {
            val rect = computeLayerRect(bounds, info)
            val text = info.text ?: ""
            val w = rect.width()
            val h = rect.height()
            // One measuring TextView and its auto-sizer are created on first use and reused for
            // every item and frame.
            if (measureView == null) {
                measureView = TextView(context)
                textAutoSizer = TextAutoSizer(measureView!!)
            }
            // The view is forced to exactly the item's pixel size, so the auto-sizer fits the text
            // to that box; empty text is measured as "A" so the sizer still gets a size.
            measureView?.run {
                setWidth(w.toInt())
                setHeight(h.toInt())
                layoutParams = ViewGroup.LayoutParams(w.toInt(), h.toInt())
                measure(
                    View.MeasureSpec.makeMeasureSpec(w.toInt(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h.toInt(), View.MeasureSpec.EXACTLY)
                )
                this.text = if (TextUtils.isEmpty(text)) "A" else text
            }
            textAutoSizer?.autoSize()
            val textSize = (measureView?.textSize ?: 5f).toFloat()
            val gravity = info.gravity

            textPaint.color = info.textColor
            textPaint.style = Paint.Style.FILL_AND_STROKE
            textPaint.textSize = textSize
            val fontItem = FontManager.findFontItem(context, info.fontName)
            textPaint.typeface = FontManager.getTypeface(context, fontItem?.url)
            if (info.shadowColor != 0) {
                // Blur radius of the first entry whose text-size threshold exceeds the current size
                val levels = shadowLevelsLazy.value
                val blur =
                    levels.firstOrNull { it.first > textSize }?.second ?: 5f
                // Offsets are fractions of the text size: shadowOffsetX 0.05 at textSize 40 moves
                // the shadow 2 px.
                val offsetX = info.shadowOffsetX * textSize
                val offsetY =
                    info.shadowOffsetY * textSize
                textPaint.setShadowLayer(blur, offsetX, offsetY, info.shadowColor)
            } else {
                textPaint.clearShadowLayer()
            }

            // Any gravity other than the three exact values, including combined flags, centres the
            // text.
            val alignment = when (gravity) {
                Gravity.LEFT -> Layout.Alignment.ALIGN_NORMAL
                Gravity.CENTER -> Layout.Alignment.ALIGN_CENTER
                Gravity.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
                else -> Layout.Alignment.ALIGN_CENTER
            }

            // Built on a copy of textPaint so the fill paint keeps its settings; strokeWidth is a
            // fraction of the text size, e.g. 0.1 at size 40 gives a 4 px round-joined outline.
            val strokeLayout: Layout? = if (info.strokeWidth > 0 && info.strokeColor != 0) {
                val stroke = TextPaint(textPaint).apply {
                    style = Paint.Style.FILL_AND_STROKE
                    strokeWidth = info.strokeWidth * textSize
                    strokeJoin = Paint.Join.ROUND
                    color = info.strokeColor
                }
                // StaticLayout.Builder exists from API 23; older devices use the constructor with
                // line spacing multiplier 1, no extra spacing and no font padding.
                if (Build.VERSION.SDK_INT >= 23) {
                    StaticLayout.Builder.obtain(text, 0, text.length, stroke, w.toInt())
                        .setAlignment(alignment).build()
                } else {
                    StaticLayout(
                        text,
                        stroke,
                        w.toInt(),
                        alignment,
                        1f,
                        0f,
                        false
                    )
                }
            } else null

            val layout = if (Build.VERSION.SDK_INT >= 23) {
                StaticLayout.Builder.obtain(text, 0, text.length, textPaint, w.toInt())
                    .setAlignment(alignment).build()
            } else {
                StaticLayout(text, textPaint, w.toInt(), alignment, 1f, 0f, false)
            }

            // Centres the layout inside the item rectangle: a rect 100 px high with a 40 px layout
            // starts 30 px down; horizontally the offset is only the fraction that toInt dropped.
            val saveCount = canvas.save()
            canvas.translate(
                rect.left + (rect.width() - layout.width) / 2f,
                rect.top + (rect.height() - layout.height) / 2f
            )
            // The outline is drawn first so the fill lies over it and only the part outside the
            // glyphs shows.
            strokeLayout?.draw(canvas)
            layout.draw(canvas)
            canvas.restoreToCount(saveCount)

            // A blurred translucent 2 dp halo is drawn first, then the mask filter is cleared so
            // the second 1.4 dp rectangle in the handle's colour is sharp.
            if (selected && showBorder) {
                val dotWidth = DensityUtils.dpToPx(context, 2f)
                dashPaint.strokeWidth = dotWidth.toFloat()
                dashPaint.color = Color.parseColor("#33000000")
                dashPaint.maskFilter = BlurMaskFilter(dotWidth.toFloat(), BlurMaskFilter.Blur.OUTER)
                canvas.drawRect(rect, dashPaint)
                dashPaint.maskFilter = null
                dashPaint.color = color
                dashPaint.strokeWidth = DensityUtils.dpToPx(context, 1.4f).toFloat()
                canvas.drawRect(rect, dashPaint)
            }
        }
    }

    /**
     * Loads the image of the current request off the main thread. A load that a newer path
     * replaced meanwhile is dropped; otherwise the bitmap is kept and the host redraws and pushes.
     */
    fun loadImage() {
        // get() blocks this background thread until Glide finishes; any exception, including
        // cancellation, ends the load without a bitmap.
        val task = bitmapRequest?.submit() ?: return
        loadTask = task
        val bitmap = try {
            task.get()
        } catch (e: Exception) {
            null
        } ?: return
        TaskExecutor.post {
            // drawContent replaces or clears loadTask when the path changes, so a load that no
            // longer matches is dropped.
            if (loadTask !== task) return@post
            cachedBitmap = bitmap
            refresher?.refresh()
            refresher?.commit()
        }
    }

    /**
     * Only taps count; the first text item in list order whose rectangle contains the point is
     * applied, so with overlapping items the earlier one wins.
     */
    override fun handleTouch(x: Float, y: Float, isTap: Boolean): Boolean {
        if (!isTap) return false
        val config = currentConfig ?: return false
        val target = config.textInfoList?.find { info ->
            computeLayerRect(bounds, info).contains(x, y)
        }
        if (target != null) {
            refresher?.applyConfiguration(target)
            return true
        }
        return false
    }

    private object TextPaintProvider : () -> TextPaint {
        override fun invoke(): TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    }

    private object ShadowTableProvider : () -> Array<Pair<Float, Float>> {
        override fun invoke(): Array<Pair<Float, Float>> = arrayOf(
            Pair(20f, 2f),
            Pair(50f, 3f),
            Pair(300f, 5f)
        )
    }

    companion object {
        /**
         * Item width, height and centre are fractions of bounds: bounds (10,20)-(210,120) with
         * width 0.5, height 0.2, centre (0.5,0.25) gives (60,35)-(160,55).
         */
        @JvmStatic
        fun computeLayerRect(
            bounds: RectF,
            info: LayerItemConfiguration
        ): RectF {
            val w = bounds.width() * info.width
            val h = bounds.height() * info.height
            val cx = info.centerX * bounds.width()
            val cy = info.centerY * bounds.height()
            return RectF().apply {
                left = bounds.left + cx - w / 2f
                top = bounds.top + cy - h / 2f
                right = bounds.left + cx + w / 2f
                bottom = bounds.top + cy + h / 2f
            }
        }
    }
}
