/*
 * A ConstraintLayout that inflates a given panel layout, sets the main backdrop's aspect ratio and
 * white base, paints up to four panel background views with one gradient, and turns itself into a
 * bitmap through BitmapUtils.viewToBitmap. Call setLayoutId first: every later step finds its
 * views by id, and an id missing from the inflated layout is just skipped. captureBitmap
 * overwrites this view's layout width and height before capturing.
 */
package com.telnerex.magicwidgets.module.panel

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import analytics2.BitmapUtils
import widget3.WidgetSize
import display.DensityUtils
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import gradient.GradientSpec
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView

class PanelWidgetBgView : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    /**
     * Sets the backdrop ratio and white base first, then the gradient on the panel views.
     */
    fun bindBgInfo(bgList: List<BgInfo?>, size: WidgetSize) {
        applyPanelSize(size)
        applyBgColors(bgList, size)
    }

    fun applyBgColors(bgList: List<BgInfo?>, size: WidgetSize) {
        var gradientColor: GradientSpec? = null
        // The last color background in the list wins
        bgList.forEach {
            if (it?.isColorBg() == true) {
                gradientColor = it.bgColor
            }
        }
        // With an empty list, only nulls or no color entry, the panel views keep their current
        // colors.
        if (gradientColor == null) {
            return
        }
        // An id not found, or not a ColorPreviewView, is skipped by the safe cast. The !! is
        // needed because a var captured by the lambda above can't be smart-cast.
        panelBgIds.forEach {
            (findViewById<View>(it) as? ColorPreviewView)?.setColor(gradientColor!!)
        }
    }

    fun applyPanelSize(size: WidgetSize) {
        // Returns quietly if the layout lacks this view, as before setLayoutId.
        val bgView = findViewById<View>(R.id.mw_panel_bg) ?: return
        // "h,2:1" makes height derive from width: a 400px-wide backdrop gets 200px height, while
        // "h,1:1" gives 400px.
        if (bgView.layoutParams is ConstraintLayout.LayoutParams) {
            // 4x2 panels are twice as wide as they are tall, all others are square
            (bgView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                if (size == WidgetSize.SIZE_4X2) "h,2:1" else "h,1:1"
        }
        (bgView as? ColorPreviewView)?.setColor(GradientSpec.WHITE)
    }

    fun setLayoutId(layoutId: Int) {
        // Passing this as root attaches the views as children, so a second call adds more
        // children.
        LayoutInflater.from(context).inflate(layoutId, this)
    }

    fun captureBitmap(width: Int, height: Int): Bitmap {
        // With no layout params yet, only the sizes passed below apply.
        layoutParams?.let {
            it.width = width
            it.height = height
        }
        val bmp = BitmapUtils.viewToBitmap(
            this,
            width,
            height,
            DensityUtils.dpToPx(context, 10f)
        )
        return bmp
    }

    companion object {
        @JvmField
        val panelBgIds = arrayOf(
            R.id.mw_panel_first_bg,
            R.id.mw_panel_second_bg,
            R.id.mw_panel_third_bg,
            R.id.mw_panel_four_bg
        )
    }
}
