/*
 * Turns a tick into a redraw: zero or less waits for the next animation frame, and more posts an
 * invalidate that many milliseconds later.
 */
package com.telnerex.magicwidgets.edit.ui.progress

import android.view.View

/**
 * The animation clock of a progress view: each tick asks for the next frame [tick] ms later
 * (0 = at once); an animated painter ticks again from its draw while it runs.
 */
class ViewTicker(private val view: View) : ProgressAttrs.TickListener {
    override fun onTick(tick: Long) {
        if (tick <= 0L) {
            view.postInvalidateOnAnimation()
        } else {
            view.postInvalidateDelayed(tick)
        }
    }
}
