/*
 * Draws a vertical scale of percentages: the current percent in bold at the centre, up to five
 * lower multiples of ten stacked above it and up to five higher ones below. That makes eleven rows
 * at most. onSizeChanged must run first, since it derives padding, stepHeight, both text sizes and
 * labelWidth from the height and from fillPaint. reset2 then reuses one TextPaint and switches its
 * size, alpha and gradient for each label.
 */
package app.progress.style

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import app.progress.ProgressGradientPainter
import com.telnerex.magicwidgets.edit.ui.progress.ProgressAttrs
import display.DensityUtils

class TextScaleStyle(context: Context) : ProgressGradientPainter(context) {

    // 每一阶的高度
    var stepHeight = 0f
    var padding = 0f
    // large text
    var largeTextSize = 0f
    // small text
    var smallTextSize = 0f
    /**
     * This is the width of the label rects given to applyGradient. onSizeChanged recomputes it as
     * the width of "99" at the large text size.
     */
    var labelWidth = 50f

    val textPaint : TextPaint by lazy {
        TextPaint().apply {
            textAlign = Paint.Align.CENTER
        }
    }

    val maxTextSize by lazy {
        DensityUtils.dpToPx(context, 20f)
    }

    override fun reset2(viewAttrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(viewAttrs, canvas)

        // The percent is an integer, and a non-positive progressMax shows 100. E.g. 37 of 100
        // gives 37.
        val precent: Int
        if (viewAttrs.progressMax > 0) {
            precent = viewAttrs.progress * 100 / viewAttrs.progressMax
        } else {
            precent = 100
        }
        textPaint.apply {
            textAlign = Paint.Align.CENTER
            typeface = viewAttrs.textTypeface
            alpha = 255
            textSize = smallTextSize
        }
        val textCenterX = viewAttrs.viewWidth / 2f
        // The baseline sits a quarter of padding below the centre. thumbRect spans one padding
        // height around it, with the baseline three quarters of the way down.
        val mainTextPos = viewAttrs.viewHeight / 2f + padding / 4f
        val thumbRect = RectF(
            textCenterX - labelWidth / 2f,
            mainTextPos  - 3 * padding/ 4f,
            textCenterX + labelWidth / 2f,
            mainTextPos  + padding/4f ,
        )
        applyGradient(textPaint, viewAttrs.progressColor, thumbRect, 0f, false)
        // 画主数字
        textPaint.isFakeBoldText = true
        canvas.drawText("$precent", textCenterX, mainTextPos, textPaint)
        textPaint.isFakeBoldText = false
        // 更大的数字
        val maxPer = (precent / 10)
        val largeNums = ArrayList<Int>(5).apply {
            var index = maxPer - 1
            while (index >= 0 && size < 5) {
                add(index * 10)
                index -= 1
            }
        }
        // 更小的数字
        val smallNums = ArrayList<Int>(5).apply {
            var index = maxPer + 1
            while (index <= 10 && size < 5) {
                add(index * 10)
                index += 1
            }
        }
        textPaint.textSize = largeTextSize
        textPaint.alpha = (255 * 0.5f).toInt()
        var topPos = viewAttrs.viewHeight / 2f - padding / 2
        largeNums.forEach {
            val thumbRect = RectF(
                textCenterX - labelWidth / 2f,
                topPos - stepHeight,
                textCenterX + labelWidth / 2f,
                topPos,
            )
            applyGradient(textPaint, viewAttrs.progressColor, thumbRect, 0f, false)
            // The baseline is a quarter step below the row's middle, and each row moves one
            // stepHeight further from the centre.
            canvas.drawText("$it", textCenterX, stepHeight / 4f + (topPos - stepHeight / 2f), textPaint)
            topPos -= stepHeight
        }
        textPaint.textSize = largeTextSize
        textPaint.alpha = (255 * 0.8f).toInt()
        topPos = viewAttrs.viewHeight / 2f + padding / 2f
        smallNums.forEach {
            val thumbRect = RectF(
                textCenterX - labelWidth / 2f,
                topPos,
                textCenterX + labelWidth / 2f,
                topPos + stepHeight,
            )
            applyGradient(textPaint, viewAttrs.progressColor, thumbRect, 0f, false)
            canvas.drawText("$it", textCenterX, stepHeight / 4f + (stepHeight / 2f + topPos), textPaint)
            topPos += stepHeight
        }
    }

    override fun onSizeChanged(viewAttrs: ProgressAttrs, width: Int, height: Int) {
        padding = height * 0.1f
        // Height 200 gives padding 20 and steps of about 16.4, so eleven steps fill the remaining
        // 90%.
        stepHeight = height * 0.9f / 11
        textPaint.set(viewAttrs.fillPaint)
        textPaint.typeface = viewAttrs.textTypeface
        // gradientStart is the fraction of a step left unused by the large text. smallTextSize is
        // fitted to padding with bold on, and the central number is drawn at that size.
        largeTextSize = fitTextSize(textPaint, (1 -viewAttrs.gradientStart) * stepHeight)
        textPaint.isFakeBoldText = true
        smallTextSize = fitTextSize(textPaint, padding)
        textPaint.textSize = largeTextSize
        labelWidth = textPaint.measureText("99")
    }

    /**
     * Steps down from maxTextSize by 2 until the ascent-to-descent height fits maxHeight or the
     * size reaches 2. The size is lowered after each measurement, so the result is 2 below the
     * last size measured. The result is also written into the given paint, and a null paint
     * returns 15.
     */
    fun fitTextSize(text: TextPaint?, maxHeight: Float): Float {
        if (text != null) {
            val testPaint = TextPaint(text)

            var textSize = maxTextSize.toFloat()
            var height: Float
            do {
                testPaint.textSize = textSize
                height = (testPaint.descent() - testPaint.ascent()) * 1
                textSize -= 2f
            } while (height > maxHeight && textSize > 2f)

            text.textSize = textSize
            return textSize
        } else {
            return 15f
        }
    }
}
