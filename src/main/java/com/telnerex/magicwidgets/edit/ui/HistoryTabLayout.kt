/*
 * Makes the tab bar tall enough for its tallest tab label. Unless the parent fixes the height
 * exactly, onMeasure measures each tab's tv_item_tab TextView with at most an equal share of the
 * screen width and at most the screen height. If the tallest label exceeds 48dp, it replaces the
 * height spec with that exact height before TabLayout measures as usual.
 */
package com.telnerex.magicwidgets.edit.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.telnerex.magicwidgets.R
import config.AppConfig
import logging.Logger
import display.DensityUtils

class HistoryTabLayout(
    context: Context,
    attr: AttributeSet?
) : TabLayout(context, attr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        // Despite its name, this holds a full measure spec, which is passed unchanged to super
        // unless it is replaced below.
        var heightSpecSize = heightMeasureSpec
        if (childCount > 0 && heightSpecMode != MeasureSpec.EXACTLY) {
            // The first child is cast to the strip that holds the tab views, and its child count
            // sets the width share given to each label.
            val slidingTabStrip = getChildAt(0) as ViewGroup
            val heightList = ArrayList<Int>()
            for (index in 0 until slidingTabStrip.childCount) {
                // Tabs whose view has no tv_item_tab contribute no height.
                val tabView = AppConfig.getTabView(index, slidingTabStrip) as TabLayout.TabView
                tabView.findViewById<TextView>(R.id.tv_item_tab)?.also {
                    it.measure(
                        MeasureSpec.makeMeasureSpec(
                            DensityUtils.getScreenWidth(context) / slidingTabStrip.childCount,
                            MeasureSpec.AT_MOST
                        ),
                        MeasureSpec.makeMeasureSpec(
                            DensityUtils.getScreenHeight(context),
                            MeasureSpec.AT_MOST
                        )
                    )
                    heightList.add(index, it.measuredHeight)
                }
            }
            // With no heights collected the result is 0, which never passes the 48dp check, so the
            // parent's spec stays in place.
            val maxHeight = heightList.maxOrNull() ?: 0
            Logger.log(TAG, "maxHeight:$maxHeight")
            // Grow to the tallest tab label once it exceeds 48dp
            if (maxHeight > DensityUtils.dpToPx(context, 48f)) {
                heightSpecSize = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, heightSpecSize)
    }

    companion object {
        private const val TAG = "HistoryTabLayout"
    }
}
