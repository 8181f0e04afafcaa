package com.telnerex.magicwidgets.base.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.telnerex.magicwidgets.R

class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val animationView: LottieAnimationView?

    init {
        inflate(context, R.layout.mw_loading_layout, this)
        animationView = findViewById(R.id.animationView)
    }

    private val hide = Runnable { visibility = GONE }

    fun show() {
        removeCallbacks(hide)
        if (visibility != VISIBLE) {
            visibility = VISIBLE
        }
    }

    fun hideDelayed() {
        // The view goes 100 ms later unless show() is called meanwhile.
        postDelayed(hide, 100)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This also fires when an ancestor's visibility changes. Only GONE stops the animation;
        // INVISIBLE takes the other branch and plays the animation.
        if (visibility == GONE) {
            animationView?.apply {
                pauseAnimation()
            }
        } else {
            animationView?.apply {
                playAnimation()
            }
        }
    }

    companion object {
        const val defaultState = 0
    }
}
