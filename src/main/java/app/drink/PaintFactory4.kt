package app.drink

import android.graphics.Paint

/**
 * Each invocation returns a newly created Paint with default settings.
 */
object PaintFactory4 : () -> Paint {
    override fun invoke(): Paint {
        return Paint()
    }
}
