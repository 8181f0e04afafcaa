/*
 * Frame that inflates one ColorBgView, gives it and itself the ids passed in, and rounds its
 * corners in proportion to the frame's width.
 */
package suit.ios

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.ColorBgView
import gradient.GradientSpec

class SuitElementBgView(
    context: Context,
    layoutId: Int,
    bgId: Int
) : FrameLayout(context, null, -1) {
    val colorBg: ColorBgView
    var roundRatio: Float = 0.0f

    init {
        LayoutInflater.from(context).inflate(R.layout.mw_suit_element_bg, this, true)
        id = layoutId
        // Depends on the inflated layout having the ColorBgView as its first child; otherwise the
        // cast throws.
        colorBg = getChildAt(0) as ColorBgView
        colorBg.id = bgId
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The radius is recomputed on each layout: width 600 with roundRatio 0.12 gives 72 px.
        colorBg.setRoundRadius(width * roundRatio)
    }

    fun setColor(color: GradientSpec) {
        colorBg.setColor(color)
    }
}
