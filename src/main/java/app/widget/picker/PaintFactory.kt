/*
 * Returns a fresh default Paint on each invoke, so no two calls share one.
 */
package app.widget.picker

import android.graphics.Paint

object PaintFactory : Function0<Paint> {
    override fun invoke(): Paint {
        return Paint()
    }
}
