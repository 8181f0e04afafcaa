/*
 * Draws weekday labels with this week's dates and marks today, in one of three layouts chosen by
 * shapeMode. Style attributes are read once in init; setGradientColor and setTypeface change state
 * later and invalidate. The bar modes split the view into eight cells and, inside a saved layer,
 * paint a translucent band and a highlight bar, then clear two corner triangles with SRC_OUT.
 * After that they draw labels and dates sized through measureTextSize. The ring mode rotates the
 * canvas about the centre, once for a marker and once per label.
 */
package com.telnerex.magicwidgets.base.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.model2.TextAutoSizer
import com.telnerex.magicwidgets.R
import analytics2.DateAndZipUtils
import gradient.GradientSpec
import gradient.PaletteRegistry
import weekday.WeekDayListFactory
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Week day view drawn as a horizontal bar (mode 1), a vertical bar (mode 2) or a ring (mode 3),
 * with the current day highlighted.
 */
class MWWeekDayView constructor(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs) {

    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
    }

    private var gradientColor: GradientSpec = GradientSpec.BLACK
    private var highlightColor: GradientSpec = GradientSpec.BLACK
    /**
     * A 0 to 1 fraction, scaled to 0 to 255 when applied, so the default 0.2 gives 51.
     */
    private var alpha: Float = 0.2f
    private var typeface: Typeface = Typeface.DEFAULT
    /**
     * The share of the cross axis kept between the labels and the band: a share of height in mode
     * 1 and of width in mode 2.
     */
    private var innerRatio: Float = 0f

    /**
     * 3 applies only when the view is built without attrs; with attrs, a missing attribute gives
     * 1.
     */
    private var shapeMode = 3
    private var cornerShape = 1
    /**
     * Transparent means the shapes use gradientColor; any other colour replaces it flatly.
     */
    private var solidColor = Color.TRANSPARENT

    private val weekDayList: ArrayList<String> by lazy(WeekDayListFactory.INSTANCE)

    private val measureTextView = AppCompatTextView(context)

    init {
        attrs?.let {
            // Values are read by raw index within R.styleable.MWWeekDayView. A highlight id of -1,
            // the default, makes the highlight reuse gradientColor.
            val a = context.obtainStyledAttributes(it, R.styleable.MWWeekDayView)
            shapeMode = a.getInt(6, 1)
            val highlightColorId = a.getInt(3, -1)
            val gradientColorId = a.getInt(2, 1)
            gradientColor = PaletteRegistry.getInstance().getById(gradientColorId)
            highlightColor = if (highlightColorId != -1) {
                PaletteRegistry.getInstance().getById(highlightColorId)
            } else {
                gradientColor
            }
            solidColor = a.getColor(0, Color.TRANSPARENT)
            alpha = a.getFloat(1, 0.2f)
            cornerShape = a.getInt(4, 1)
            innerRatio = a.getFloat(5, 0f)
            a.recycle()
        }
    }

    companion object {
        @JvmStatic
        fun applyGradient(paint: Paint, spec: GradientSpec?, w: Float, h: Float) {
            // A shader is built only when the spec has at least two colours. With one colour the
            // paint gets that colour flat, and with a null spec or null or empty colours it gets
            // white. CLAMP extends the end colours beyond the rectangle that angle.toRect gives
            // for w by h.
            val shader = spec
                ?.takeIf { it.colors != null && it.colors.size >= 2 }
                ?.let { colorSpec ->
                    val rect = colorSpec.angle.toRect(w, h)
                    LinearGradient(rect.left, rect.top, rect.right, rect.bottom, colorSpec.colors!!, colorSpec.positions, Shader.TileMode.CLAMP)
                }
            if (shader != null) {
                paint.shader = shader
            } else {
                paint.shader = null
                paint.color = spec?.colors?.takeIf { it.isNotEmpty() }?.get(0) ?: Color.WHITE
            }
        }
    }

    /**
     * Lays out the off-screen text view at exactly w by h pixels (truncated) on one line, runs
     * TextAutoSizer on it and returns the text size it ends with. The same view is reused on every
     * call.
     */
    fun measureTextSize(text: String, w: Float, h: Float): Float = measureTextView.apply {
        width = w.toInt(); height = h.toInt()
        layoutParams = ViewGroup.LayoutParams(w.toInt(), h.toInt())
        setText(text)
        setLines(1)
        maxLines = 1
        measure(MeasureSpec.makeMeasureSpec(w.toInt(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h.toInt(), MeasureSpec.EXACTLY))
        TextAutoSizer(this).autoSize(1, 80, 1)
    }.textSize

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textPaint.typeface = typeface

        when (shapeMode) {
            1 -> {
                val width = width.toFloat()
                val height = height.toFloat()
                // Example: height 200 with innerRatio 0.2 gives innerHeight 40, halfRemainign 80
                // and ey 120, so the band covers y 120 to 200 and the labels use the top 80
                // pixels.
                val innerHeight = innerRatio * height
                val halfRemainign = (height - innerHeight) / 2
                // Label i is centred at (i + 1) × cellWidth, so width 800 puts centres at 100, 200
                // and so on, with one cell of margin at each side.
                val cellWidth = width / 8
                val ey = innerHeight + halfRemainign
                // The layer keeps band and bar apart, so the SRC_OUT cuts below clear only them
                // and not what lies under the view.
                val saveCount = canvas.saveLayer(0f, 0f, width, height, Paint())

                val p0 = Paint(textPaint)
                p0.style = Paint.Style.FILL
                p0.strokeWidth = 0f
                if (solidColor == Color.TRANSPARENT) {
                    applyGradient(p0, gradientColor, width, halfRemainign)
                } else {
                    p0.shader = null
                    p0.color = solidColor
                }
                p0.alpha = (alpha * 255).roundToInt()
                canvas.drawRect(0f, ey, width, height, p0)
                // Today's bar uses the same (offset + 1) positions as the labels, so offset 2 with
                // cellWidth 100 gives tx 300.
                val tx = (DateAndZipUtils.getWeekdayOffset(Date(), 1) + 1) * cellWidth

                // The bar width is the smaller of band height and cell width; with cellWidth 100
                // and halfRemainign 80 it spans tx − 40 to tx + 40.
                val barHalfWidth = (if (halfRemainign > cellWidth) cellWidth else halfRemainign) / 2
                val r = RectF(tx - barHalfWidth, ey, tx + barHalfWidth, height)
                // The bar is never drawn below 0.2 opacity, even when alpha is lower.
                p0.alpha = (max(alpha, 0.2f) * 255).roundToInt()
                when (cornerShape) {
                    2 -> {
                        val rr = r.width() * 0.2f
                        canvas.drawRoundRect(r, rr, rr, p0)
                    }
                    3 -> canvas.drawCircle(r.centerX(), r.centerY(), min(r.width(), r.height()) / 2, p0)
                    else -> canvas.drawRect(r, p0)
                }

                // Cut the two top corners of the bar
                p0.alpha = (alpha * 255).roundToInt()
                // A transparent source under SRC_OUT leaves nothing where a path is drawn, so each
                // triangle clears the layer pixels it covers.
                p0.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                p0.color = Color.TRANSPARENT
                p0.shader = null
                p0.colorFilter = null
                // Starting one pixel above ey also clears the band's top edge row. The triangle
                // legs are a third of the band height.
                val coverTop = ey - 1
                val coverSize = halfRemainign / 3
                val p1 = Path()
                p1.moveTo(0f, coverTop)
                p1.lineTo(coverSize, coverTop)
                p1.lineTo(0f, ey + coverSize)
                p1.close()
                canvas.drawPath(p1, p0)
                val p2 = Path()
                p2.moveTo(width, coverTop)
                p2.lineTo(width - coverSize, coverTop)
                p2.lineTo(width, ey + coverSize)
                p2.close()
                canvas.drawPath(p2, p0)

                canvas.restoreToCount(saveCount)
                p0.xfermode = null

                // Entry 3 is the sizing sample, so weekDayList needs at least four entries.
                val processed = weekDayList.map { it.replace("周", "") }
                textPaint.textSize = measureTextSize(processed[3], cellWidth * 0.8f, halfRemainign)
                textPaint.textAlign = Paint.Align.CENTER
                // The gradient spans one cell square from the canvas origin, not each label's own
                // position.
                applyGradient(textPaint, gradientColor, cellWidth, cellWidth)
                val h = textPaint.descent() - textPaint.ascent()
                val halfCell = cellWidth / 2
                // Labels sit near the middle of the top strip, and dates sit at the same offset
                // but ey lower, inside the band.
                val baseY = h / 3 + halfRemainign / 2
                var nx = halfCell
                for (w in processed) { canvas.drawText(w, nx + halfCell, baseY, textPaint); nx += cellWidth }

                val days = DateAndZipUtils.getWeekDates(1, System.currentTimeMillis())
                val dateY = baseY + ey
                nx = halfCell
                for (w in days) { canvas.drawText(w, nx + halfCell, dateY, textPaint); nx += cellWidth }
            }

            2 -> {
                val width = width.toFloat()
                // Mode 2 mirrors mode 1 on the other axis. Width 200 with innerRatio 0.2 gives
                // thickness 40, se 80 and barLeft 120, so labels use x 0 to 80 and the band x 120
                // to 200.
                val thickness = innerRatio * width
                val se = (width - thickness) / 2
                val height = height.toFloat()
                val barLeft = se + thickness
                val cellHeight = height / 8
                val saveCount = canvas.saveLayer(0f, 0f, width, height, Paint())

                val p = Paint(textPaint)
                p.style = Paint.Style.FILL
                p.strokeWidth = 0f
                if (solidColor == Color.TRANSPARENT) {
                    applyGradient(p, gradientColor, width, cellHeight)
                } else {
                    p.shader = null
                    p.color = solidColor
                }

                p.alpha = (alpha * 255).roundToInt()
                canvas.drawRect(barLeft, 0f, width, height, p)
                // Passes 2 to getWeekdayOffset, where mode 1 passes 1; the bar is centred at y =
                // (offset + 1) × cellHeight.
                val ty = (DateAndZipUtils.getWeekdayOffset(Date(), 2) + 1) * cellHeight

                val barW = (if (cellHeight > se) se else cellHeight) / 2
                val r = RectF(barLeft, ty - barW, width, ty + barW)
                p.alpha = (max(alpha, 0.2f) * 255).roundToInt()
                when (cornerShape) {
                    2 -> {
                        val rr = r.width() * 0.2f
                        canvas.drawRoundRect(r, rr, rr, p)
                    }
                    3 -> canvas.drawCircle(r.centerX(), r.centerY(), min(r.width(), r.height()) / 2, p)
                    else -> canvas.drawRect(r, p)
                }

                // Cut the top right and bottom left corners of the bar
                p.alpha = (alpha * 255).roundToInt()
                p.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                p.color = Color.TRANSPARENT
                p.shader = null
                p.colorFilter = null
                val coverSize = se / 3
                val p1 = Path()
                p1.moveTo(width, 0f)
                p1.lineTo(width - coverSize, 0f)
                p1.lineTo(width, coverSize)
                p1.close()
                canvas.drawPath(p1, p)
                val p2 = Path()
                p2.moveTo(barLeft, height)
                p2.lineTo(barLeft, height - coverSize)
                p2.lineTo(coverSize + barLeft, height)
                p2.close()
                canvas.drawPath(p2, p)
                canvas.restoreToCount(saveCount)
                p.xfermode = null

                val processed = weekDayList.map { it.replace("周", "") }
                textPaint.textSize = measureTextSize(processed[3], se * 0.8f, cellHeight)
                textPaint.textAlign = Paint.Align.CENTER
                applyGradient(textPaint, gradientColor, se, se)
                val h = textPaint.descent() - textPaint.ascent()
                val tm = se / 2f
                val halfCell = cellHeight / 2
                // Row i's baseline lands at (i + 1) × cellHeight + h / 3, matching the bar centre.
                val y1 = h / 3 + halfCell
                var ny = y1
                for (w in processed) { canvas.drawText(w, tm, ny + halfCell, textPaint); ny += cellHeight }

                val days = DateAndZipUtils.getWeekDates(1, System.currentTimeMillis())
                val leftX = barLeft + tm
                ny = y1
                for (w in days) { canvas.drawText(w, leftX, ny + halfCell, textPaint); ny += cellHeight }
            }

            3 -> {
                val width = width
                val height = height
                val centerX = width / 2f
                val centerY = height / 2f
                // The radius of the largest circle that fits the view; the ring uses its outer
                // half.
                val circleRadius = (if (width > height) height else width) / 2f
                val innerRadius = circleRadius / 2
                val stepAngle = 360f / weekDayList.size
                // The chord of one sector at three quarters of the radius. For 7 labels, stepAngle
                // is about 51.4° and sin(25.7°) ≈ 0.434, giving about 0.65 × circleRadius.
                val weekdayFontSize = sin(Math.toRadians((stepAngle / 2).toDouble()).toFloat()) * circleRadius * 3 / 4 * 2
                val ringWidth = circleRadius - innerRadius
                // Unlike the bar modes, the labels here keep 周.
                textPaint.textSize = measureTextSize(weekDayList[3], weekdayFontSize * 0.7f, 0.7f * ringWidth)
                textPaint.textAlign = Paint.Align.CENTER

                // A third of the text height sets the marker triangle's size and shifts the label
                // baseline.
                val ringHeight = (textPaint.descent() - textPaint.ascent()) / 3
                val ringTop = centerY - circleRadius
                // The baseline of a label drawn upright at the top: half the ring width below the
                // outer edge, plus the marker height.
                val ringBottom = ringWidth / 2 + ringTop + ringHeight
                val weekDayOffset = DateAndZipUtils.getWeekdayOffset(Date(), 2)
                // Label i ends up at stepAngle × (i + 1) clockwise from the top, so this angle
                // points the marker at today's label.
                val rotationAngle = stepAngle * (weekDayOffset + 1)

                // Marker pointing at the current day
                canvas.rotate(rotationAngle, centerX, centerY)
                val ringPaint = Paint(textPaint)
                ringPaint.style = Paint.Style.FILL
                if (solidColor == Color.TRANSPARENT) {
                    applyGradient(ringPaint, gradientColor, weekdayFontSize, ringWidth)
                } else {
                    ringPaint.shader = null
                    ringPaint.color = solidColor
                }

                val path = Path()
                path.moveTo(centerX, ringTop + ringHeight)
                path.lineTo(centerX - ringHeight, ringTop)
                path.lineTo(centerX + ringHeight, ringTop)
                path.close()
                canvas.drawPath(path, ringPaint)
                canvas.rotate(-rotationAngle, centerX, centerY)

                for (i in weekDayList.indices) {
                    val day = weekDayList[i]
                    // The rotation adds up across the loop; after the last of n labels it totals
                    // 360°, leaving the canvas as it started.
                    canvas.rotate(stepAngle, centerX, centerY)
                    // Days on the lower half are flipped to stay readable
                    val isLowerHalf = i in 1 until 4
                    // With 7 labels, indices 1 to 3 sit at about 103°, 154° and 206°. The flip
                    // turns about a point a third of the text height above the baseline and is
                    // undone after drawing.
                    if (isLowerHalf) {
                        canvas.rotate(180f, centerX, ringBottom - ringHeight)
                    }
                    // Today's label gets gradientColor; all the others get highlightColor.
                    if (i != weekDayOffset) {
                        applyGradient(textPaint, highlightColor, weekdayFontSize, ringWidth)
                    } else {
                        applyGradient(textPaint, gradientColor, weekdayFontSize, ringWidth)
                    }
                    canvas.drawText(day, centerX, ringBottom, textPaint)
                    if (isLowerHalf) {
                        canvas.rotate(180f, centerX, ringBottom - ringHeight)
                    }
                }
            }
        }
    }

    /**
     * Only gradientColor changes; a highlightColor that copied it in init keeps the old spec.
     */
    fun setGradientColor(color: GradientSpec) { gradientColor = color; invalidate() }
    /**
     * null falls back to Typeface.DEFAULT, and onDraw copies the typeface into textPaint on every
     * draw.
     */
    fun setTypeface(typeface: Typeface?) { this.typeface = typeface ?: Typeface.DEFAULT; invalidate() }
}
