/*
 * Draws the current week in one of three layouts, chosen by the style value: 1 is a horizontal
 * strip, 2 is a vertical column and 3 is a circular dial. Colors are GradientSpec palette entries
 * looked up by id from XML attributes. Paint.applyGradient applies them as a LinearGradient, or as
 * a flat color when there are fewer than two colors. On each draw the text size comes from an
 * offscreen AppCompatTextView resized by TextAutoSizer. Today's slot, taken from
 * DateAndZipUtils.getWeekdayOffset, is marked by a tinted bar or by a triangle.
 */
package com.telnerex.magicwidgets.module.dashboard

import analytics2.DateAndZipUtils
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
import config.AppConfig
import gradient.GradientSpec
import gradient.PaletteRegistry
import java.util.Date
import kotlin.math.roundToInt
import kotlin.math.sin

class WeekDayView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    /**
     * The stroke width is left at 0, so FILL_AND_STROKE draws the same as a plain fill.
     */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        this.setStyle(Paint.Style.FILL_AND_STROKE)
    }
    private var gradientColor = GradientSpec.BLACK
    /**
     * Starts equal to the primary color. setGradientColor changes only the primary, so this value
     * keeps whatever the constructor set.
     */
    private var secondaryGradientColor = gradientColor
    private var typeface: Typeface = Typeface.DEFAULT
    /**
     * Chosen once at construction. There are seven labels, and style 3 divides the circle by this
     * count.
     */
    private val weekDayLabels = if (AppConfig.isChineseLanguage()) {
        arrayListOf("\u4e00", "\u4e8c", "\u4e09", "\u56db",
                "\u4e94", "\u516d", "\u65e5")
    } else {
        arrayListOf("M", "T", "W", "T", "F", "S", "S")
    }

    /**
     * The value 3 only applies when the view is built without attributes; with attributes the
     * style read below defaults to 1.
     */
    private var style = 3
    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.WeekDayView, 0, 0).apply {
                style = this.getInt(2, 1)
                // A missing secondary id gives -1, so the secondary color falls back to the
                // primary.
                val gradientId = this.getInt(1, -1)
                val gradientId2 = this.getInt(0, 1)
                gradientColor = PaletteRegistry.getsInstance().findColorById(gradientId2)
                secondaryGradientColor = if (gradientId != -1) PaletteRegistry.getsInstance().findColorById(gradientId) else gradientColor
            }
            // The typed array is recycled once all three values have been read.
            array.recycle()
        }
    }
    /**
     * Created once and reused by every measureTextSize call; it is never attached to a window.
     */
    private val measureView = AppCompatTextView(context, null)

    @Suppress("SameParameterValue")
    private fun measureTextSize(string: String, maxWidth: Float, maxHeight: Float): Float {
        val w = maxWidth.toInt()
        val h = maxHeight.toInt()
        measureView.apply {
            this.width = w
            this.height = h
            this.setLayoutParams(ViewGroup.LayoutParams(w, h))
            this.text = string
            this.setLines(1)
            this.setMaxLines(1)
        }.also {
            // The view is measured at exactly w by h before auto-sizing so the sizer works against
            // that box.
            it.measure(
                    MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
            )
            TextAutoSizer(it).autoSize(1, 80, 1)
        }
        return measureView.textSize
    }

    /**
     * Only the primary color changes here; invalidate schedules onDraw to use it.
     */
    fun setGradientColor(color: GradientSpec) {
        this.gradientColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The typeface is set on every draw so a change from setTypeface takes effect.
        textPaint.typeface = typeface

        when (style) {
            1 -> {
                val maxX = this.width
                val maxY = this.height

                val width = maxX.toFloat()
                val height = maxY.toFloat()

                // The width is split into 8 columns of w; the labels and dates land at x = w, 2w
                // through 7w. Example: 800 by 200 gives w = 100 and h = 100.
                val w = width / 8
                val h = height / 2

                // The offscreen layer confines the SRC_OUT erasing below to what was drawn inside
                // it.
                val layer = canvas.saveLayer(0.0f, 0.0f, width, height, Paint())

                val paint = Paint(textPaint).apply {
                    this.style = Paint.Style.FILL
                    this.strokeWidth = 0f
                }
                paint.applyGradient(gradientColor, width, h)
                // Alpha 51 of 255 (about 20%) is set after applyGradient because its flat-color
                // branch calls setColor, which would overwrite alpha.
                paint.alpha = 51.0.roundToInt()

                canvas.drawRect(0.0f, h, width, height, paint)

                // 计算今天位置
                val today = Date()
                // Adding one maps offset 0 to x = w, the centre of the first label column.
                val dayOfWeek = DateAndZipUtils.getWeekdayOffset(today, 2) + 1
                val todayX = w * dayOfWeek

                val barHeight: Float
                val barWidth: Float
                // The bar is square with side min(h, w). Example: w = h = 100 and offset 2 give
                // todayX = 300 and a bar from 250 to 350. Drawn over the band, it doubles that
                // column's tint.
                if (h <= w) {
                    barHeight = h
                    barWidth = barHeight
                } else {
                    barHeight = w
                    barWidth = barHeight
                }


                canvas.drawRect(RectF(todayX - barWidth / 2f, h, todayX + barWidth / 2f, maxY.toFloat()), paint)

                // SRC_OUT with a transparent source and no shader clears the destination pixels
                // under each path, cutting the band's top corners.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                paint.color = Color.TRANSPARENT
                paint.shader = null
                paint.colorFilter = null

                var trianglePath = Path()
                // Example: h = 100 gives legs of about 33.3. Starting at h - 1 also clears the
                // band's first pixel row at each corner.
                val triangleWidth = h / 3f
                trianglePath.moveTo(0f, h - 1)
                trianglePath.lineTo(triangleWidth, h - 1)
                trianglePath.lineTo(0f, h + triangleWidth)
                trianglePath.close()
                canvas.drawPath(trianglePath, paint)

                trianglePath = Path()
                trianglePath.moveTo(width, h - 1)
                trianglePath.lineTo(width - triangleWidth, h - 1)
                trianglePath.lineTo(width, h + triangleWidth)
                trianglePath.close()
                canvas.drawPath(trianglePath, paint)

                canvas.restoreToCount(layer)

                paint.xfermode = null


                // Removes every occurrence of that character from each label; labels without it
                // are unchanged.
                val weekDays = weekDayLabels.map {
                    it.replace("周", "")
                }


                // 星期
                val labelY = run {
                    // One size, measured from the label at index 3 in a box of 80% of the column
                    // width by the half height, is used for all labels and dates.
                    val textSize = measureTextSize(weekDays[3], w * 0.8f, h)

                    textPaint.textSize = textSize
                    textPaint.textAlign = Paint.Align.CENTER
                    // The gradient spans a single w by w column.
                    textPaint.applyGradient(gradientColor, w, w)

                    var drawX = w / 2
                    val textHeight = textPaint.descent() - textPaint.ascent()
                    // The baseline is a third of the text height below the top half's centre.
                    // Example: text height 60 and h = 100 give 80.
                    val drawY: Float = textHeight / 3 + h / 2
                    weekDays.forEach {
                        canvas.drawText(it, drawX + w / 2, drawY, textPaint)
                        drawX += w
                    }
                    drawY
                }


                // 日期
                run {
                    // Dates reuse the label paint and sit one half height lower, for example at
                    // 180.
                    val drawY = labelY + h
                    var drawX: Float = w / 2
                    // One date is drawn per returned string, advancing one column each time.
                    val weekDatees = DateAndZipUtils.getWeekDates(2, System.currentTimeMillis())
                    weekDatees.forEach {
                        canvas.drawText(it, drawX + w / 2, drawY, textPaint)
                        drawX += w
                    }
                }
            }


            2 -> {
                val maxX = this.width
                val maxY = this.height


                val width = maxX.toFloat()
                val height = maxY.toFloat()
                // This is the transpose of style 1: two columns, with labels on the left and dates
                // on the right, and the height split into 8 rows of h.
                val w = width / 2
                val h = height / 8
                val layer = canvas.saveLayer(0.0f, 0.0f, width, height, Paint())

                val paint = Paint(textPaint).apply {
                    this.style = Paint.Style.FILL
                    this.strokeWidth = 0f
                }

                paint.applyGradient(gradientColor, width, h)
                paint.alpha = 51.0.roundToInt()

                canvas.drawRect(w, 0f, width, height, paint)

                // 计算今天位置
                val today = Date()
                val dayOfWeek = DateAndZipUtils.getWeekdayOffset(today, 2) + 1
                // Today's marker is centred at y = h times (offset + 1), the same centres as the
                // label rows below.
                val todayY = h * dayOfWeek

                val barHeight: Float
                val barWidth: Float
                if (h <= w) {
                    barHeight = h
                    barWidth = barHeight
                } else {
                    barHeight = w
                    barWidth = barHeight
                }
                // The bar spans the right half, from w to the full width, with a height of min(h,
                // w).
                canvas.drawRect(RectF(w, todayY - barWidth / 2f, maxX.toFloat(), todayY + barWidth / 2f), paint)

                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                paint.color = Color.TRANSPARENT
                paint.shader = null
                paint.colorFilter = null

                var trianglePath = Path()
                // The legs are a third of the half width; the two cuts clear the band's top-right
                // and bottom-left corners.
                val triangleWidth = w / 3f
                trianglePath.moveTo(width, 0f)
                trianglePath.lineTo(width - triangleWidth, 0f)
                trianglePath.lineTo(width, triangleWidth)
                trianglePath.close()
                canvas.drawPath(trianglePath, paint)

                trianglePath = Path()
                trianglePath.moveTo(w, height)
                trianglePath.lineTo(w, height - triangleWidth)
                trianglePath.lineTo(w + triangleWidth, height)
                trianglePath.close()
                canvas.drawPath(trianglePath, paint)

                canvas.restoreToCount(layer)
                paint.xfermode = null

                val weekDays = weekDayLabels.map {
                    it.replace("周", "")
                }

                // 星期
                val startY = run {
                    val textSize = measureTextSize(weekDays[3], w * 0.8f, h)

                    textPaint.textSize = textSize
                    textPaint.textAlign = Paint.Align.CENTER
                    textPaint.applyGradient(gradientColor, w, w)

                    val drawX = w / 2
                    var drawY = h / 2
                    val textHeight = textPaint.descent() - textPaint.ascent()
                    drawY += (textHeight / 3f)
                    val startY = drawY
                    weekDays.forEach {
                        // Adding h/2 puts the first baseline at h plus a third of the text height,
                        // so row k is centred on k times h, matching todayY.
                        canvas.drawText(it, drawX, drawY + h / 2, textPaint)
                        drawY += h
                    }
                    startY
                }


                // 日期
                run {
                    // Starting from the labels' first baseline keeps each date on the same row as
                    // its label.
                    var drawY = startY
                    val drawX: Float = w + w / 2
                    val weekDatees = DateAndZipUtils.getWeekDates(2, System.currentTimeMillis())
                    weekDatees.forEach {
                        canvas.drawText(it, drawX, drawY + h / 2, textPaint)
                        drawY += h
                    }
                }
            }

            3 -> {
                val mDrawWidth = width / 2f
                val mDrawHeight = height / 2f
                val mDrawX = mDrawWidth
                val mDrawY = mDrawHeight
                // The dial is sized by the shorter side, and the text ring lies between half the
                // radius and the full radius.
                val mSize = if (width > height) height.toFloat() else width.toFloat()
                val mRadius = mSize / 2
                val mRadius2 = mRadius / 2
                // With seven labels each slot spans about 51.43 degrees.
                val dialv = 360f / weekDayLabels.size
                val textWidth = sin(dialv / 2f.toDouble()).toFloat() * mRadius * 3 / 4 * 2
                val textHeight = mRadius - mRadius2
                val textPaint = textPaint
                val textSize = measureTextSize(weekDayLabels[3], textWidth * 0.7f, textHeight * 0.7f)
                textPaint.textSize = textSize
                textPaint.textAlign = Paint.Align.CENTER
                val textHalfHeight = (textPaint.descent() - textPaint.ascent()) / 3f
                // This is the gap from the top edge to the circle. Example: 400 by 300 gives a
                // radius of 150, padding 0, and textStartY = 37.5 plus textHalfHeight.
                val padding = mDrawY - mRadius
                val textLineHeight = mRadius2 / 2f
                val textStartY = textLineHeight + padding + textHalfHeight
                val dayIndex = DateAndZipUtils.getWeekdayOffset(Date(), 2)
                // The rotation equals the angle the loop below reaches for label dayIndex, so the
                // marker lines up with today's label.
                canvas.rotate(dialv * (dayIndex + 1).toFloat(), mDrawX, mDrawY)

                Paint(textPaint).apply {
                    this.style = Paint.Style.FILL
                }.also {
                    it.applyGradient(gradientColor, textWidth, textHeight)
                }.also { paint ->
                    val triangleHeight = textHalfHeight
                    val triangleWidth = textHalfHeight
                    // The base lies on the circle's top edge and the apex points toward the
                    // centre.
                    val triangleY = mDrawY - mRadius
                    val trianglePath = Path()
                    trianglePath.moveTo(mDrawX, triangleY + triangleHeight)
                    trianglePath.lineTo(mDrawX - triangleWidth, triangleY)
                    trianglePath.lineTo(mDrawX + triangleWidth, triangleY)
                    trianglePath.close()
                    canvas.drawPath(trianglePath, paint)
                }

                // Undoing the marker rotation returns the canvas to the top before the labels are
                // placed.
                canvas.rotate(-dialv * (dayIndex + 1).toFloat(), mDrawX, mDrawY)
                val indexedValue = weekDayLabels
                // The rotations build up, so label i sits (i + 1) slots clockwise from the top;
                // after seven steps the canvas is back at 360 degrees.
                indexedValue.forEachIndexed { i, s ->
                    canvas.rotate(dialv, mDrawX, mDrawY)
                    // At about 103, 154 and 206 degrees these labels sit in the lower half.
                    // Flipping them about the text's centre keeps them upright.
                    if (i == 1 || i == 2 || i == 3) {// 文字旋转下
                        canvas.rotate(180f, mDrawX, textStartY - textHalfHeight)
                    }
                    // Today's label gets the primary gradient and every other label gets the
                    // secondary one.
                    if (i != dayIndex) {
                        textPaint.applyGradient(secondaryGradientColor, textWidth, textHeight)
                    } else {
                        textPaint.applyGradient(gradientColor, textWidth, textHeight)
                    }
                    canvas.drawText(s, mDrawX, textStartY, textPaint)
                    if (i == 1 || i == 2 || i == 3) {// 还原
                        canvas.rotate(180f, mDrawX, textStartY - textHalfHeight)
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun Paint.applyGradient(gradient: GradientSpec?, width: Float, height: Float) {
            val colors = gradient?.colors
            val shader = if (gradient == null || colors == null || colors.size < 2) {
                null
            } else {
                val rect = gradient.angle.toRect(width, height)
                LinearGradient(rect.left, rect.top, rect.right, rect.bottom,
                        colors, gradient.positions, Shader.TileMode.CLAMP)
            }
            if (shader != null) {
                this.setShader(shader)
            } else {
                this.setShader(null)
                this.setColor(if (gradient == null || colors == null || colors.size < 1) Color.WHITE else colors[0])
            }
        }
    }

    /**
     * A null typeface falls back to DEFAULT, and onDraw applies it on the next frame.
     */
    fun setTypeface(typeface: Typeface?) {
        this.typeface = typeface ?: Typeface.DEFAULT
        invalidate()
    }
}
