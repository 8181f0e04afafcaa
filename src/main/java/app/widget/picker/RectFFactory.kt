/*
 * Returns a fresh empty RectF on each invoke, so no two calls share one.
 */
package app.widget.picker

import android.graphics.RectF

object RectFFactory : Function0<RectF> {
    override fun invoke(): RectF {
        return RectF()
    }
}
