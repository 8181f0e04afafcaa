/*
 * A guide screen for the balloon release layout. It records a "balloon" release-page visit each
 * time it resumes, and createGuideView inflates activity_balloon_release without a parent for the
 * base activity.
 */
package com.telnerex.magicwidgets.edit.release

import android.view.LayoutInflater
import android.view.View
import app.widget.edit.SubGuideActivity
import app.widget.edit.WidgetEditTracker
import com.telnerex.magicwidgets.R

class BalloonReleaseActivity : SubGuideActivity() {
    companion object {
        const val initialIndex = 0
    }

    override fun onResume() {
        super.onResume()
        WidgetEditTracker.trackReleasePage("balloon")
    }

    override fun createGuideView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_balloon_release, null)
    }
}
