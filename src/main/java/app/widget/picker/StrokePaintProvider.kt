/*
 * Each call returns a new anti-aliased Paint in stroke style, never a shared one.
 */
package app.widget.picker

import android.graphics.Paint

internal object StrokePaintProvider : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    }
}
