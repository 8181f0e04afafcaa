/*
 * Supplies the device's scaled touch slop in pixels as a function, so it can be passed to lazy.
 */
package app.editor

import android.content.Context
import android.view.ViewConfiguration

class TouchSlop(private val context: Context) : () -> Int {
    override fun invoke(): Int {
        return ViewConfiguration.get(this.context).scaledTouchSlop
    }

}
