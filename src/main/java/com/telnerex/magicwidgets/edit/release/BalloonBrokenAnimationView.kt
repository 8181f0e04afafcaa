/*
 * Plays an eleven-frame drawable animation by repeatedly redrawing itself. A frameIndex of -1
 * means idle, and BalloonView starts playback by setting the index to 0 and making the view
 * visible. Each onDraw decodes the current frame at canvas size, draws it, advances the index and
 * asks for another draw 150 ms later. When the index reaches the frame count, the view resets it
 * to -1, hides itself and calls animationEnd.
 */
package com.telnerex.magicwidgets.edit.release

import analytics2.BitmapUtils
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.telnerex.magicwidgets.R

class BalloonBrokenAnimationView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    var animationEnd: (() -> Unit)? = null

    private val brokenAnimationRes: Array<Int> by lazy {
        arrayOf(
            R.drawable.mw_break_balloon_portrait_1,
            R.drawable.mw_break_balloon_portrait_2,
            R.drawable.mw_break_balloon_portrait_3,
            R.drawable.mw_break_balloon_portrait_4,
            R.drawable.mw_break_balloon_portrait_5,
            R.drawable.mw_break_balloon_portrait_6,
            R.drawable.mw_break_balloon_portrait_7,
            R.drawable.mw_break_balloon_portrait_8,
            R.drawable.mw_break_balloon_portrait_9,
            R.drawable.mw_break_balloon_portrait_10,
            R.drawable.mw_break_balloon_portrait_11
        )
    }
    /**
     * A value of -1 means idle; values 0 to 10 pick the next frame to draw.
     */
    var frameIndex = -1

    override fun onDraw(canvas: Canvas) {
        // This check runs before drawing, so the draw after the last frame (index 11) ends
        // playback instead of reading past the array.
        if (frameIndex == brokenAnimationRes.size) {
            frameIndex = -1
            visibility = GONE
            animationEnd?.invoke()
        }
        if (frameIndex in 0 until brokenAnimationRes.size) {
            val frameRes = brokenAnimationRes[frameIndex]
            val frameBitMap = BitmapUtils.decodeSampledResource(context, frameRes, canvas.width, canvas.height)
            canvas.drawBitmap(frameBitMap, 0f, 0f, null)
            frameIndex++
            postInvalidateDelayed(150)
        }
    }
}
