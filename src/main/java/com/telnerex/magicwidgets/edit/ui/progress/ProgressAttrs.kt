package com.telnerex.magicwidgets.edit.ui.progress

import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import gradient.GradientSpec
import gradient.PaletteRegistry

/**
 * Mutable state shared between MWProgressView and its painter. The defaults match the fallbacks
 * used when layout attributes are read.
 */
class ProgressAttrs {

    interface TickListener {
        fun onTick(tick: Long)
    }

    /**
     * The fill and background paints draw both interior and outline. strokePaint draws outlines
     * only.
     */
    val fillPaint = (Paint(Paint.ANTI_ALIAS_FLAG))
        .apply { style = Paint.Style.FILL_AND_STROKE }

    val backgroundPaint =
        (Paint(Paint.ANTI_ALIAS_FLAG))
            .apply { style = Paint.Style.FILL_AND_STROKE }

    val strokePaint = (Paint(Paint.ANTI_ALIAS_FLAG))
        .apply { style = Paint.Style.STROKE }
    /**
     * Zero until the first onDraw copies the view size in.
     */
    var viewWidth: Int = 0
    var viewHeight: Int = 0

    var style = 0
    var progressColor: GradientSpec = PaletteRegistry.getInstance().getById(15)

    /**
     * After either setter in MWProgressView, at most one of borderColor and borderGradientColor is
     * non-null.
     */
    var borderColor: Int? = null

    var borderGradientColor: GradientSpec? = null
    var hasBorder = false
    var borderFraction = 0f
    var borderWidth: Float = 0f
    var progressAlpha: Float = 1f
    var gradientStart = 0F
    var gradientEnd: Float = 0f
    var textSize: Float = 0f
    var progressType: Int = 1
    var progressMax = 100
    var progress: Int = 1

    var trackColor = 0
    var autoRefresh = false

    var progressMode = 1
    var ticker: TickListener? = null
    var backgroundDrawable: Drawable? = null

    var rotation = 0f
    var foregroundDrawable: Drawable? = null
    var maskDrawable: Drawable? = null
    var scale: Float = 1.0f
    var textTypeface: Typeface? = null

    /*
     * The painters' names for the values above: the track colour, the border's share of the view,
     * where an arc starts (the album type, 1 right, 2 bottom, 3 left, else top), the number of
     * segments (the album style) and the extra stroke of a gradient arc (the gradient start).
     */
    var backgroundColor: Int
        get() = trackColor
        set(value) {
            trackColor = value
        }
    var borderFactor: Float
        get() = borderFraction
        set(value) {
            borderFraction = value
        }
    val progressPosition: Int get() = progressType
    val segmentCount: Int get() = style
    val gradientFlag: Float get() = gradientStart
}
