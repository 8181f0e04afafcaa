/*
 * Draws a circle filled from the bottom up to the progress level with two scrolling, translucent
 * waves. onSizeChanged must run first: it samples a sine curve once per pixel column into
 * waveListOne and sets the amplitude and per-frame scroll speeds from the new size. Each reset2
 * call builds two paths from those samples at different offsets, clips them to the circle, draws
 * them at two alphas and then advances the offsets. The animation goes on only while
 * tickIfAnimating keeps asking the ticker for another frame after each draw.
 */
package app.progress.style

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import display.DensityUtils
import logging.Logger
import app.progress.ProgressGradientPainter
import com.telnerex.magicwidgets.edit.ui.progress.ProgressAttrs
import kotlin.math.min
import kotlin.math.sin

class WaveProgress(context: Context) : ProgressGradientPainter(context) {

    private val pathOneLazy: Lazy<Path> = lazy { Path() }
    private val pathTwoLazy: Lazy<Path> = lazy { Path() }
    private val clipPathLazy: Lazy<Path> = lazy { Path() }
    private val waveListOne: Lazy<ArrayList<Float>> = lazy { arrayListOf() }
    private val waveListTwo: Lazy<ArrayList<Float>> = lazy { arrayListOf() }
    /**
     * offsetTwo starts 50dp ahead of offsetOne, so the two waves begin out of phase; amplitude and
     * speeds here hold only until onSizeChanged replaces them.
     */
    private var offsetOne: Int = 0
    private var waveAmplitude: Float = 20f
    private var speedOne: Int = DensityUtils.dpToPx(context, 3f)
    private var speedTwo: Int = DensityUtils.dpToPx(context, 2f)
    private var offsetTwo: Int = DensityUtils.dpToPx(context, 50f)

    /**
     * True only when the last state change was animating and autoRefresh was also set.
     */
    private var animating = false

    override fun reset2(viewAttrs: ProgressAttrs, canvas: Canvas) {
        super.reset2(viewAttrs, canvas)
        val waveListOne = waveListOne.value
        // Before onSizeChanged has filled the samples there is nothing to draw, but ticking
        // continues so drawing starts once they exist.
        if (waveListOne.isEmpty()) {
            tickIfAnimating(viewAttrs)
            return
        }
        val viewWidth = viewAttrs.viewWidth.toFloat()
        val viewHeight = viewAttrs.viewHeight.toFloat()
        val paint = viewAttrs.fillPaint
        paint.strokeWidth = 1f
        val progress = viewAttrs.progress
        // Zero or negative progress draws nothing and, unlike the other exits, requests no further
        // tick.
        if (progress <= 0) {
            return
        }
        val progressMax = viewAttrs.progressMax
        // At or above the maximum the whole circle is filled with the gradient and no waves are
        // drawn.
        if (progress >= progressMax) {

            applyGradient(paint, viewAttrs.progressColor, RectF(0f, 0f, viewWidth, viewHeight), 0f, false)
            canvas.drawCircle(viewAttrs.viewWidth / 2f,
                viewAttrs.viewHeight / 2f,
                min(viewAttrs.viewWidth, viewAttrs.viewHeight) / 2f,
                paint)
            tickIfAnimating(viewAttrs)
            return
        }
        // Subtracting 1 makes progress 1 an empty level; for example progress 51, max 100 and
        // height 200 give 50 / 100 * 200 = 100 px of water.
        val currentWaterHeight = (progress - 1).toFloat() / progressMax * viewHeight

        // Top of the gradient band, half an amplitude above the water line: height 200, water 100
        // and amplitude 20 give 200 - 100 - 10 = 90.
        val minHeight = viewHeight - currentWaterHeight - waveAmplitude / 2f

        applyGradient(paint, viewAttrs.progressColor, RectF(0f, minHeight, viewWidth, viewHeight), 0f, false)

        // Half the shorter side, so the circle fits: a 300 x 200 view gives 100.
        val radius = min(viewAttrs.viewWidth, viewAttrs.viewHeight) / 2f

        val pathOne = getPathOne()
        val pathTwo = getPathTwo()
        // The paths are reused every frame, so the previous frame's shape must be cleared before
        // rebuilding.
        pathOne.reset()
        pathTwo.reset()
        val clipPath = clipPathLazy.value
        clipPath.reset()

        clipPath.addCircle(viewAttrs.viewWidth / 2f, viewAttrs.viewHeight / 2f, radius, Path.Direction.CW)

        if (waveListOne.isEmpty()) {
            tickIfAnimating(viewAttrs)
            return
        }
        // Both waves sample the first wave list, each at its own offset
        val firstYOne = viewHeight - waveListOne[((offsetOne + 0) % viewAttrs.viewWidth)] - currentWaterHeight
        // Samples hold width + 1 values and the index is taken modulo the width, so it stays in
        // range; a larger sample raises the point because y grows downward.
        val firstYTwo = viewHeight - waveListOne[((offsetTwo + 0) % viewAttrs.viewWidth)] - currentWaterHeight
        pathOne.moveTo(0f, firstYOne)
        pathTwo.moveTo(0f, firstYTwo)

        // One vertex per pixel column, from 1 through the full width.
        for (i in 1..viewAttrs.viewWidth) {
            pathOne.lineTo(i.toFloat(), viewHeight - waveListOne[((offsetOne + i) % viewAttrs.viewWidth)] - currentWaterHeight)
            pathTwo.lineTo(i.toFloat(), viewHeight - waveListOne[((offsetTwo + i) % viewAttrs.viewWidth)] - currentWaterHeight)
        }

        // Closing down to the bottom corners turns the wave line into a filled region;
        // intersecting it with the circle keeps only the part inside.
        pathOne.lineTo(viewWidth, viewHeight)
        pathOne.lineTo(0f, viewHeight)
        pathOne.lineTo(0f, firstYOne)
        pathOne.close()
        pathOne.op(clipPath, Path.Op.INTERSECT)

        pathTwo.lineTo(viewWidth, viewHeight)
        pathTwo.lineTo(0f, viewHeight)
        pathTwo.lineTo(0f, firstYTwo)
        pathTwo.close()
        pathTwo.op(clipPath, Path.Op.INTERSECT)

        // The two waves use alphas 120 and 155, so where they overlap they read as separate
        // layers.
        paint.alpha = 120

        // Drawing inside a saved layer lets restoreToCount undo this wave's clipPath before the
        // second wave is clipped.
        var layer = canvas.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), Paint())

        // Clears no flags and turns on anti-aliasing and bitmap filtering for the draws that
        // follow.
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG);
        canvas.clipPath(pathOne)
        canvas.drawPath(pathOne, paint)
        canvas.restoreToCount(layer)

        layer = canvas.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), Paint())

        paint.alpha = 155
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG);
        canvas.clipPath(pathTwo)
        canvas.drawPath(pathTwo, paint)
        canvas.restoreToCount(layer)

        // Different speeds make the waves drift against each other as well as scroll.
        offsetOne += speedOne
        offsetTwo += speedTwo

        if (offsetOne > viewAttrs.viewWidth) {
            // Wraps back into 0..width: width 300 and offset 305 give 305 % 301 = 4.
            offsetOne %= (viewAttrs.viewWidth + 1)
        }

        if (offsetTwo > viewAttrs.viewWidth) {
            offsetTwo %= (viewAttrs.viewWidth + 1)
        }

        // Leaves the shared fill paint with no transfer mode for later users.
        paint.xfermode = null

        // Each completed frame asks for the next, which keeps the animation running.
        tickIfAnimating(viewAttrs)
    }

    override fun onSizeChanged(viewAttrs: ProgressAttrs, w: Int, h: Int) {
        val mDefaultWidth = w.toDouble()
        // Integer half of the width; with omegaOne the first curve repeats twice across the view,
        // as w = 300 gives a 150 px period.
        val mDefaultWaveLength = w / 2
        val mDefaultYOffset = 0.0
        // Width divided by 15dp in pixels: w = 600 at 3 px per dp gives 600 / 45 ≈ 13.3.
        val mDefaultWaveOneAmplitude = w.toFloat() / DensityUtils.dpToPx(context, 15f)
        val mDefaultWaveTwoAmplitude = h * 0.009f
        // Integer division: w = 600 and 21dp = 63 px give speed 9, and the second speed is 10.
        val mDefaultOffsetSpeedOne = w / DensityUtils.dpToPx(context, 21f)
        val mDefaultOffsetSpeedTwo = mDefaultOffsetSpeedOne + 1

        //ω = 2π / T
        val omegaOne: Double =
            2 * Math.PI / mDefaultWaveLength

        //振幅
        val waveOneHeight: Float =
            mDefaultWaveOneAmplitude
        // 4π over the width also gives two full periods across the view.
        val omegaTwo: Double = 4 * Math.PI / mDefaultWidth

        //y偏移量
        val waveTwoYOffset: Double = mDefaultYOffset

        //振幅
        val waveTwoHeight: Float = if (5f > mDefaultWaveTwoAmplitude) mDefaultWaveTwoAmplitude else 5f

        waveAmplitude = waveOneHeight
        val yAmplitude = waveTwoHeight

        speedOne = mDefaultOffsetSpeedOne
        speedTwo = mDefaultOffsetSpeedTwo

        val resetOne = ArrayList<Float>()
        val resetTwo = ArrayList<Float>()

        // The inclusive range yields w + 1 samples, matching the indices reset2 reads.
        for (i in 0 .. mDefaultWidth.toInt()) {
            val yOne =
                (mDefaultYOffset + waveOneHeight * sin(omegaOne * i)).toFloat()
            resetOne.add(yOne)

            val yTwo =
                (waveTwoYOffset + yAmplitude * sin(omegaTwo * i)).toFloat()
            resetTwo.add(yTwo)
        }

        // The same list objects are cleared and refilled in place.
        waveListOne.value.clear()
        waveListOne.value.addAll(resetOne)

        waveListTwo.value.clear()
        waveListTwo.value.addAll(resetTwo)

        Logger.e("progressView", "mXOffsetSpeedOne = " + speedOne + " , mXOffsetSpeedTwo = " + speedTwo + " ")

    }


    override fun onStateChanged(viewAttrs: ProgressAttrs, animating: Boolean) {
        // Animation counts only when autoRefresh is also set.
        this.animating = animating && viewAttrs.autoRefresh
        if (this.animating) {
            // Starting asks the ticker right away with 0, whereas later frames pass 30 from
            // tickIfAnimating.
            viewAttrs.ticker?.onTick(0)
        }
    }

    private fun tickIfAnimating(viewAttrs: ProgressAttrs) {
        if (viewAttrs.autoRefresh) {
            if (animating) {
                viewAttrs.ticker?.onTick(30)
            }
        }
    }

    private fun getPathOne(): Path {
        return pathOneLazy.value
    }

    private fun getPathTwo(): Path {
        return pathTwoLazy.value
    }
}
