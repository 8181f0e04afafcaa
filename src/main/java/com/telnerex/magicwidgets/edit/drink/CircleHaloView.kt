/*
 * Draws a circular halo with a radial-gradient fill, an inner border ring and three concentric
 * ripple rings, all sharing one center. The constructor reads ratios, pixel widths and palette ids
 * from XML attributes and resolves the ids to GradientSpec values through PaletteRegistry.
 * onSizeChanged has to run before drawing: it places the square halo area from the view size,
 * builds the halo shader and sets up each paint. onDraw only reads that state, and the two setters
 * replace the ripple radii or alphas and request a redraw.
 */
package com.telnerex.magicwidgets.edit.drink

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import com.telnerex.magicwidgets.R
import gradient.GradientSpec
import gradient.PaletteRegistry
import logging.Logger

class CircleHaloView(
    context: Context, attrs: AttributeSet?
) : View(context, attrs, 0) {

    /** 控件宽高中较小的一边 */
    private var circleSize: Int = 0

    /** 上下偏移比例 */
    private var verticalRatio: Float = 0f

    /** 内圆半径 */
    private var innerRadius: Float = 0f

    /** 外圆半径(相对控件尺寸的比例) */
    private var outerRadius: Float = 0f

    /** 外圆渐变 */
    private var haloGradient: GradientSpec = GradientSpec.WHITE

    /** 外圆边框宽 */
    private var haloBorderWidth: Float = 0f

    /** 内圆边框色 */
    private var innerBorderColor: GradientSpec = GradientSpec.WHITE

    /** 内圆边框宽 */
    private var innerBorderWidth: Float = 0f

    /** 波纹边框宽 */
    private var rippleWidth: Float = 0f

    /** 波纹圆心x */
    private var rippleCenterX: Float = 0f

    /** 波纹圆心y */
    private var rippleCenterY: Float = 0f

    /** 波纹边框颜色 */
    private var rippleColor: GradientSpec = GradientSpec.WHITE

    /** 三个波纹对应的半径(控件宽度的比例) */
    private var rippleRadii: FloatArray = floatArrayOf(0.34f, 0.4f, 0.5f)

    /** 三个波纹对应的透明度 */
    private var rippleAlphas: IntArray = intArrayOf(0x4d, 0x33, 0x1a)

    /** 外圆边框画笔 */
    private val haloBorderPaint: Paint by lazy { Paint() }

    /** 内圆边框画笔 */
    private val innerBorderPaint: Paint by lazy { Paint() }

    /** 内圆画笔 */
    private val innerCirclePaint: Paint by lazy { Paint() }

    /** 波纹画笔 */
    private val ripplePaint: Paint by lazy { Paint() }

    /** 中间圆 绘制区域 */
    private val centerCircleRectF: RectF by lazy { RectF() }

    init {
        // Without attributes every ratio and width stays 0 and each spec stays WHITE, so the halo
        // area collapses and no part is drawn.
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.CircleHaloView, 0, 0)
            verticalRatio = typedArray.getFloat(R.styleable.CircleHaloView_vertical_ratio, 0f)
            PaletteRegistry.getInstance().getById(typedArray.getInteger(0, 1))
            innerRadius = typedArray.getFloat(R.styleable.CircleHaloView_inner_ratio, 0f)
            outerRadius = typedArray.getFloat(R.styleable.CircleHaloView_outer_ratio, 0f)
            haloBorderWidth =
                typedArray.getDimensionPixelOffset(R.styleable.CircleHaloView_halo_border_width, 0)
                    .toFloat()
            // getDimensionPixelSize rounds and keeps a nonzero dimension at least 1 px, while the
            // other two widths use getDimensionPixelOffset, which truncates.
            innerBorderWidth =
                typedArray.getDimensionPixelSize(R.styleable.CircleHaloView_inner_border_width, 0)
                    .toFloat()
            rippleWidth =
                typedArray.getDimensionPixelOffset(R.styleable.CircleHaloView_ripple_border_width, 0)
                    .toFloat()
            // A missing color attribute falls back to palette id 1.
            val haloGradientId =
                typedArray.getInteger(R.styleable.CircleHaloView_halo_gradient, 1)
            haloGradient = PaletteRegistry.getInstance().getById(haloGradientId)
            val innerBorderColorId =
                typedArray.getInteger(R.styleable.CircleHaloView_inner_border_color, 1)
            innerBorderColor = PaletteRegistry.getInstance().getById(innerBorderColorId)
            val rippleColorId =
                typedArray.getInteger(R.styleable.CircleHaloView_ripple_color, 1)
            rippleColor = PaletteRegistry.getInstance().getById(rippleColorId)
            // The TypedArray goes back to the pool once all values are read, so it must not be
            // read after this.
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        //画外圆
        super.onDraw(canvas)
        // The halo is drawn only with a positive border width, which also gates its shader setup
        // in onSizeChanged.
        if (haloBorderWidth > 0) {
            val width = centerCircleRectF.width()
            val height = centerCircleRectF.height()
            // centerCircleRectF is square, so this radius equals circleSize * outerRadius; for
            // example, 200 px at 0.4 gives 80.
            val outRadius = if (width > height) height / 2 else width / 2
            canvas.drawCircle(
                centerCircleRectF.centerX(),
                centerCircleRectF.centerY(),
                outRadius,
                haloBorderPaint
            )
        }
        //画内圆边框
        if (innerBorderWidth > 0) {
            // The inner circle sits inside the halo by haloBorderWidth on every side: with an 80
            // px halo and a 10 px border, its radius is 70. A new RectF is built on each draw so
            // the shared rect stays unchanged.
            val innerCircleRectF = RectF(centerCircleRectF)
            innerCircleRectF.left += haloBorderWidth
            innerCircleRectF.top += haloBorderWidth
            innerCircleRectF.right -= haloBorderWidth
            innerCircleRectF.bottom -= haloBorderWidth
            val width = innerCircleRectF.width()
            val height = innerCircleRectF.height()
            val innerRadius = if (width > height) height / 2 else width / 2
            canvas.drawCircle(
                innerCircleRectF.centerX(),
                innerCircleRectF.centerY(),
                innerRadius,
                innerBorderPaint
            )
        }
        // Ripple radii scale with the full view width, not circleSize: a 200 px wide view with
        // 0.34 gives radius 68. Each alpha replaces the alpha of the ripple color for one ring,
        // and the first ring resets it on the next draw.
        if (rippleWidth > 0) {
            //波纹
            ripplePaint.alpha = rippleAlphas[0]
            canvas.drawCircle(
                rippleCenterX, rippleCenterY, width * rippleRadii[0], ripplePaint
            )
            ripplePaint.alpha = rippleAlphas[1]
            canvas.drawCircle(
                rippleCenterX, rippleCenterY, width * rippleRadii[1], ripplePaint
            )
            ripplePaint.alpha = rippleAlphas[2]
            canvas.drawCircle(
                rippleCenterX, rippleCenterY, width * rippleRadii[2], ripplePaint
            )
        }
    }

    /**
     * Paint styles, widths and colors are set here rather than in init, so nothing is configured
     * until the first layout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Using the smaller side keeps the halo inside both dimensions when outerRadius is at most
        // 0.5.
        circleSize = if (width > height) height else width
        //绘制外圆区域
        val startX = width * 1 / 2F - circleSize * outerRadius
        val endX = startX + circleSize * outerRadius * 2F
        // The center y works out to height * (1 + verticalRatio) / 2, so 0 centers the circle and
        // 1 puts its center on the bottom edge. For 200x300 with outerRadius 0.4 and verticalRatio
        // 0.2: circleSize 200, x from 20 to 180, startY 120 - 80 + 60 = 100, endY 260, center
        // (100, 180).
        val startY = height * (1 - verticalRatio) * 0.5F - circleSize * outerRadius + height * verticalRatio
        val endY = startY + circleSize * outerRadius * 2F
        centerCircleRectF.top = startY
        centerCircleRectF.left = startX
        centerCircleRectF.right = endX
        centerCircleRectF.bottom = endY
        // Ripples share the halo center, so they also move with verticalRatio.
        rippleCenterX = centerCircleRectF.centerX()
        rippleCenterY = centerCircleRectF.centerY()
        val radius = (centerCircleRectF.right - centerCircleRectF.left) / 2
        Logger.e("CircleHaloView", "innerRadius is ${innerRadius}, outerRadius is $outerRadius")
        if (radius > 0) {
            // 中心取第一个颜色；边缘取最后一个颜色，只有一个颜色时取其半透明色
            val colors = haloGradient.colors
            val colorCount = colors?.size ?: 0
            val centerColor = if (colors != null && colorCount > 0) colors[0] else 0
            var edgeColor = if (colors != null && colorCount > 0) ColorUtils.setAlphaComponent(colors[0], 0x7F) else 0
            if (colors != null && colorCount > 1) {
                edgeColor = colors[colorCount - 1]
            }
            //外圆边框渐变色
            if (haloBorderWidth > 0) {
                val width = centerCircleRectF.width()
                val height = centerCircleRectF.height()
                val outRadius = if (width > height) height / 2 else width / 2
                // The gradient radius is never smaller than the border width, so the first stop
                // stays within 0..1. With outRadius 80 and border 10 the stops are 0.875 and 1:
                // the center color fills out to 70 px, then blends to the edge color over the last
                // 10 px.
                val newRadius = if (haloBorderWidth < outRadius) outRadius else haloBorderWidth
                haloBorderPaint.style = Paint.Style.FILL
                haloBorderPaint.shader = RadialGradient(
                    rippleCenterX,
                    rippleCenterY,
                    newRadius,
                    intArrayOf(
                        centerColor,
                        edgeColor
                    ),
                    floatArrayOf(
                        (newRadius - haloBorderWidth) / newRadius,
                        1f
                    ),
                    Shader.TileMode.CLAMP
                )
                // The SOLID blur keeps the shape opaque and adds a soft glow haloBorderWidth
                // pixels wide outside it.
                val mBlurMaskFilter = BlurMaskFilter(haloBorderWidth, BlurMaskFilter.Blur.SOLID)
                haloBorderPaint.maskFilter = mBlurMaskFilter
            }
        }

        haloBorderPaint.style = Paint.Style.STROKE
        haloBorderPaint.strokeWidth = haloBorderWidth
        haloBorderPaint.isAntiAlias = true
        innerBorderPaint.style = Paint.Style.STROKE
        innerBorderPaint.color = innerBorderColor.primaryColor
        innerBorderPaint.strokeWidth = innerBorderWidth
        innerBorderPaint.isAntiAlias = true
        ripplePaint.style = Paint.Style.STROKE
        // Only the primary color of the ripple spec is used, and onDraw overrides its alpha for
        // each ring.
        ripplePaint.color = rippleColor.primaryColor
        ripplePaint.strokeWidth = rippleWidth
        ripplePaint.isAntiAlias = true
    }


    /**
     * Arrays that are not exactly length 3 are ignored silently, because onDraw reads indexes 0 to
     * 2. The array is stored as given, so later edits by the caller show up at the next redraw.
     */
    fun setRippleRadiusArray(radius: FloatArray) {
        if (radius.size != 3) {
            return
        }
        rippleRadii = radius
        invalidate()
    }

    /**
     * The same length rule applies as for the radii. Each value becomes the paint alpha of the
     * ring at the same index.
     */
    fun setRippleAlphaArray(alphas: IntArray) {
        if (alphas.size != 3) {
            return
        }
        rippleAlphas = alphas
        invalidate()
    }
}
