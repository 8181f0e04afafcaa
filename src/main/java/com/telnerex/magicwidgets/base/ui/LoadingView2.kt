/*
 * Inflates mw_loading_layout_2 into itself and ties the Lottie animation to the visibility the
 * view reports. attrs has no default, so code that builds this view must pass it, even if only
 * null.
 */
package com.telnerex.magicwidgets.base.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.telnerex.magicwidgets.R

class LoadingView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    val animationView: LottieAnimationView?

    init {
        inflate(context, R.layout.mw_loading_layout_2, this)
        animationView = findViewById(R.id.animationView)
    }

    /**
     * Also called when an ancestor's visibility changes. If the layout has no animationView id,
     * findViewById gives null and nothing happens.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Here INVISIBLE and GONE both cancel the animation; only VISIBLE plays it.
        if (visibility == VISIBLE) {
            animationView?.apply {
                playAnimation()
            }
        } else {
            animationView?.apply {
                cancelAnimation()
            }
        }
    }
}
