/*
 * Draws a progress indicator in one of several styles. The style number comes from the layout
 * attributes and picks a painter. Every setting lives in one ProgressAttrs object, which init
 * fills from XML and the setters change afterwards. Each setter stores its value and usually calls
 * invalidate to redraw. Size changes, visibility changes and drawing are all handed to the painter
 * for the current style, and the same ProgressAttrs is passed on every call, so the painter always
 * reads the latest values. Painters are created on first use and cached per style.
 */
package com.telnerex.magicwidgets.edit.ui.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.telnerex.magicwidgets.R
import gradient.GradientSpec
import gradient.PaletteRegistry
import logging.Logger
import app.progress.ProgressGradientPainter
import app.progress.style.ArcProgressRenderer
import app.progress.style.BitmapPairStyle
import app.progress.style.DefaultLayer
import app.progress.style.DialProgressRenderer
import app.progress.style.DotLayer
import app.progress.style.FillBarStyle
import app.progress.style.GradientLayer
import app.progress.style.LinearLayer
import app.progress.style.PieLayer
import app.progress.style.PieProgressRenderer
import app.progress.style.RoundBarStyle
import app.progress.style.TextScaleStyle
import app.progress.style.WaveLayer
import app.progress.style.WaveProgress
import kotlin.math.max
import kotlin.math.min

class MWProgressView
constructor(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    // The one settings object shared with the painter, which gets it on every onSizeChanged,
    // onStateChanged and reset2 call.
    private val viewAttrs: ProgressAttrs by lazy { ProgressAttrs() }

    // layer type, read from the layout attributes
    private var layerType = 1

    // Caches one painter per style number so its state lasts across draws. layerType is assigned
    // only in init, so only one entry is ever created per view.
    private val viewTypeLayerMap: MutableMap<Int, ProgressGradientPainter> by lazy {
        HashMap<Int, ProgressGradientPainter>()
    }

    fun setAutoRefresh(refresh: Boolean) {
        // Only stored here; the painter decides what auto refresh does.
        this.viewAttrs.autoRefresh = refresh
        invalidate()
    }

    fun setBorderColor(color: Int) {
        // Border colour and border gradient exclude each other: setting one clears the other.
        viewAttrs.borderColor = color
        viewAttrs.borderGradientColor = null
        invalidate()
    }

    fun setBorderGradientColor(spec: GradientSpec) {
        viewAttrs.borderGradientColor = spec
        viewAttrs.borderColor = null
        invalidate()
    }

    /**
     * set progress value
     */
    fun setProgress(progress: Int) {
        // Clamps to the range 0 to progressMax using the current maximum. For example, with max
        // 100, 150 becomes 100 and -5 becomes 0. When both values change, call setProgressMax
        // first.
        viewAttrs.progress = min(viewAttrs.progressMax, max(progress, 0))
        invalidate()
    }

    /**
     * set progress style colors
     */
    fun setProgressColor(color: GradientSpec) {
        viewAttrs.progressColor = color
        invalidate()
    }

    /**
     * set maximum progress value
     */
    fun setProgressMax(progressMax: Int) {
        // Stored as given; the progress already set is not clamped again here.
        viewAttrs.progressMax = progressMax
        invalidate()
    }

    fun setTextTypeface(tf: Typeface?) {
        viewAttrs.textTypeface = tf
        // Only style 7 (TextScaleStyle) redraws at once. Other styles pick up the new typeface on
        // their next redraw.
        if (layerType == 7) {
            invalidate()
        }
    }

    init {
        if (attrs != null) {
            // Read only when the view is inflated from XML. A view built without attributes keeps
            // the defaults declared in ProgressAttrs.
            val a = context.obtainStyledAttributes(attrs, R.styleable.MWProgressView, 0, 0)
            val barId = a.getInt(R.styleable.MWProgressView_mwAlbumView, 1)
            this.layerType = barId
            // The default of -1 means no border gradient; only ids of 0 or more are looked up in
            // PaletteRegistry.
            val borderGradientId = a.getInt(R.styleable.MWProgressView_gradient_border_color, -1)

            this.viewAttrs.borderGradientColor =
                if (borderGradientId > -1) PaletteRegistry.getInstance().getById(borderGradientId) else null
            this.viewAttrs.borderColor = a.getColor(
                R.styleable.MWProgressView_barBorderColor,
                0
            )
            this.viewAttrs.trackColor = a.getColor(
                R.styleable.MWProgressView_barBackgroundColor,
                0
            )
            viewAttrs.hasBorder = a.getBoolean(
                R.styleable.MWProgressView_hasBarBorder,
                false
            )
            viewAttrs.borderFraction = a.getFloat(
                R.styleable.MWProgressView_barBorderFraction,
                0f
            )
            viewAttrs.borderWidth = a.getDimension(
                R.styleable.MWProgressView_barBorderWith,
                0f
            )
            viewAttrs.progressAlpha = a.getFloat(
                R.styleable.MWProgressView_barFillAlpha,
                1f
            )
            viewAttrs.gradientStart = a.getFloat(
                R.styleable.MWProgressView_barGradientStart,
                0f
            )
            viewAttrs.gradientEnd = a.getFloat(
                R.styleable.MWProgressView_barGradientEnd,
                0f
            )
            viewAttrs.textSize = a.getDimension(
                R.styleable.MWProgressView_textSize,
                0f
            )
            viewAttrs.progressType = a.getInt(
                R.styleable.MWProgressView_albumType,
                1
            )
            val progressMax = a.getInt(R.styleable.MWProgressView_albumMax, 100)
            var progress = a.getInt(R.styleable.MWProgressView_albumProgress, 1)
            if (progress <= 0) {
                progress = 0
            }
            viewAttrs.progressMax = progressMax
            viewAttrs.progress = if (progressMax > progress) progress else progressMax
            this.viewAttrs.style = a.getInt(
                R.styleable.MWProgressView_albumStyle,
                0
            )
            // The default palette id is 1, unlike the id 15 that ProgressAttrs starts with.
            val colorId = a.getInt(R.styleable.MWProgressView_albumColor, 1)
            this.viewAttrs.progressMode = a.getInt(R.styleable.MWProgressView_albumMode, 1)

            this.viewAttrs.progressColor = PaletteRegistry.getInstance().getById(colorId)
            this.viewAttrs.autoRefresh = a.getBoolean(
                R.styleable.MWProgressView_autoRefresh,
                false
            )
            this.viewAttrs.backgroundDrawable =
                a.getDrawable(R.styleable.MWProgressView_mwAlbumViewBackgroundDrawable)
            this.viewAttrs.foregroundDrawable =
                a.getDrawable(R.styleable.MWProgressView_barForegroundDrawable)
            this.viewAttrs.maskDrawable = a.getDrawable(
                R.styleable.MWProgressView_barMaskDrawable
            )
            this.viewAttrs.scale = a.getFloat(
                R.styleable.MWProgressView_barForegroundScale,
                1f
            )
            this.viewAttrs.rotation =
                a.getFloat(R.styleable.MWProgressView_barForegroundRotation, 0f)
            // The TypedArray must not be read after recycle, so this comes after the last
            // attribute read.
            a.recycle()
        }

        // Runs for every instance, including one built without attributes, and ties the ticker to
        // this view.
        viewAttrs.ticker = ViewTicker(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.e("ProgressView", "width=$width,height=$height")
        // Sends the new size to the painter before any draw at that size.
        getLayer()?.onSizeChanged(viewAttrs, w, h)
    }

    // Returns the cached painter for layerType or builds one. Any number outside 2–14, including
    // the default 1, gives DefaultLayer.
    private fun getLayer(): ProgressGradientPainter? {
        viewTypeLayerMap[layerType]?.let {
            return it
        }
        val viewLayer: ProgressGradientPainter = when (layerType) {
            2 -> LinearLayer(context)
            3 -> ArcProgressRenderer(context)
            4 -> PieProgressRenderer(context)
            5 -> DotLayer(context)
            6 -> WaveProgress(context)
            7 -> TextScaleStyle(context)
            8 -> GradientLayer(context)
            9 -> WaveLayer(context)
            10 -> DialProgressRenderer(context)
            11 -> FillBarStyle(context)
            12 -> PieLayer(context)
            13 -> BitmapPairStyle(context)
            14 -> RoundBarStyle(context)

            else -> DefaultLayer(context)
        }
        viewTypeLayerMap[layerType] = viewLayer
        return viewLayer
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Tells the painter when the view's combined visibility changes.
        getLayer()?.onStateChanged(viewAttrs, isVisible)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The current size is copied into the shared settings before each draw, so the painter
        // does not need the view itself.
        viewAttrs.viewWidth = width
        viewAttrs.viewHeight = height

        Logger.e("ProgressView", "width=$width,height=$height")
        Logger.e("ProgressView", "canvas width=${canvas.width},height=${canvas.height}")
        // The painter does all the drawing onto the given canvas.
        getLayer()?.reset2(viewAttrs, canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
