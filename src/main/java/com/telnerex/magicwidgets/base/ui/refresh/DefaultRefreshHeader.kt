/*
 * Provides a SmartRefreshLayout header whose indicator is a Lottie animation. Construction
 * inflates the header layout and stores its animation view in animationView. It then reads the
 * ClassicsHeader styled attributes to size that view and to set finishDelay, spinnerStyle, the
 * primary color and mTextFinish, and starts the animation playing. During a refresh,
 * onStateChanged only ever makes the animation visible, and onFinish asks for no finish delay.
 */
package com.telnerex.magicwidgets.base.ui.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import app.refresh.LottieHeaderBase
import com.airbnb.lottie.LottieAnimationView
import com.telnerex.magicwidgets.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class DefaultRefreshHeader(context: Context, attrs: AttributeSet?) :
    LottieHeaderBase<DefaultRefreshHeader>(context, attrs, 0), RefreshHeader {
    /**
     * Set once during init to the string at styled index 12, or to an empty string when that index
     * is absent.
     */
    var mTextFinish: String? = null

    /**
     * The returned value is the finish duration the layout waits before collapsing; 0 requests
     * none, whether success is true or false.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return 0
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // Matches on the enum's position, not its constant; every listed position sets the
        // animation visible, and any other state leaves visibility as it was.
        when (newState.ordinal) {
            0 -> {
                animationView?.visibility = View.VISIBLE
            }

            1 -> {
                animationView?.visibility = View.VISIBLE
            }

            5 -> {
                animationView?.visibility = View.VISIBLE
            }

            7 -> {
                animationView?.visibility = View.VISIBLE
            }

            9, 11 -> {
                animationView?.visibility = View.VISIBLE
            }

            12 -> {
                animationView?.visibility = View.VISIBLE
            }
        }
    }

    init {
        inflate(context, R.layout.srl_classics_header, this)
        val tempView = findViewById<LottieAnimationView>(R.id.srl_classics_progress)
        // animationView must be assigned here, before its layout params are read below.
        animationView = tempView
        // Each number below is a position in the R.styleable.ClassicsHeader array, not an attribute
        // id.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsHeader)
        val lp = animationView.layoutParams as RelativeLayout.LayoutParams
        // Width and height both read index 6, so one value sizes both sides; when the index is
        // absent the current params are kept.
        lp.width =
            ta.getLayoutDimension(6, lp.width)
        lp.height =
            ta.getLayoutDimension(6, lp.height)
        finishDelay = ta.getInt(
            9,
            finishDelay
        )
        // The stored int indexes SpinnerStyle.values and falls back to the current style's ordinal.
        spinnerStyle = SpinnerStyle.values[ta.getInt(
            1,
            spinnerStyle.ordinal
        )]
        ta.hasValue(19)
        if (ta.hasValue(10)) {
            val color = ta.getColor(10, 0)
            updatingColors = true
            primaryColor = color
            refreshKernel?.let {
                (it as SmartRefreshLayout.RefreshKernelImpl).requestDrawBackgroundFor(this, color)
            }
        }

        if (ta.hasValue(0)) {
            ta.getColor(0, 0)
            colorsSet = true
        }

        mTextFinish = if (ta.hasValue(12)) ta.getString(12) else ""

        // Recycled only after the last read; the TypedArray must not be touched after this.
        ta.recycle()
        animationView.playAnimation()
    }
}
