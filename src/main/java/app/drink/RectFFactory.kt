package app.drink

import android.graphics.RectF

/**
 * Returns a new empty RectF on every call, as a no-argument factory.
 */
object RectFFactory : () -> RectF {
    override fun invoke(): RectF {
        return RectF()
    }
}
