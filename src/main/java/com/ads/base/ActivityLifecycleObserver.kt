/*
 * Maps activity lifecycle events onto an ad view: resume clears its paused flag, pause sets it,
 * and destroy makes the view remove this observer from the activity.
 */
package com.ads.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ActivityLifecycleObserver(val adView: BaseAdView) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> adView.paused = false
            Lifecycle.Event.ON_PAUSE -> adView.paused = true
            Lifecycle.Event.ON_DESTROY -> adView.unbindLifecycle()
            else -> {

            }
        }
    }
}
