/*
 * A guide screen that records a "bubble" release-page visit on every resume and supplies
 * activity_bubble_release, inflated without a parent, as its guide view.
 */
package com.telnerex.magicwidgets.edit.release

import android.view.View
import app.widget.edit.SubGuideActivity
import app.widget.edit.WidgetEditTracker
import com.telnerex.magicwidgets.R

class BubbleReleaseActivity : SubGuideActivity() {
    companion object {
        const val initialIndex = 0
    }

    override fun onResume() {
        super.onResume()
        WidgetEditTracker.trackReleasePage("bubble")
    }

    override fun createGuideView(): View {
        return layoutInflater.inflate(R.layout.activity_bubble_release, null)
    }
}
