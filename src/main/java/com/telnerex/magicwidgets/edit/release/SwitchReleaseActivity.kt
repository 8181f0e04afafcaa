/*
 * Runs a guide page with one on/off image toggle. It keeps the state from the launching intent
 * next to the state shown now. Each tap flips the shown state and redraws three images. On close,
 * a local broadcast asks listeners to refresh, but only if the shown state differs from the launch
 * state, so toggling twice sends nothing. Each resume logs a page view.
 */
package com.telnerex.magicwidgets.edit.release

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.widget.edit.SubGuideActivity
import app.widget.edit.WidgetEditTracker
import com.telnerex.magicwidgets.R

class SwitchReleaseActivity : SubGuideActivity() {
    override fun createGuideView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_switch_release, null)
    }

    override fun onGuideShown() {
    }

    @JvmField
    var initialEnabled = false
    @JvmField
    var currentEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing "enable" extra counts as off, and both fields start equal, so an untouched
        // page sends no broadcast.
        initialEnabled = intent.getBooleanExtra("enable", false)
        currentEnabled = initialEnabled
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.back_btn)?.setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.switch_img)?.setOnClickListener {
            // The flipped value is not stored here; updateSwitchImages saves it after redrawing.
            val newState = !currentEnabled

            updateSwitchImages(newState)
        }

        // Draws the launch state so the images match it before any tap.
        updateSwitchImages(currentEnabled)
    }

    fun updateSwitchImages(enable: Boolean) {
        findViewById<ImageView>(R.id.switch_img)?.setImageResource(
            if (enable) R.drawable.mw_switch_enable else R.drawable.mw_switch_disable
        )
        findViewById<ImageView>(R.id.switch_light)?.setImageResource(
            if (enable) R.drawable.mw_activity_switch_light else R.drawable.mw_activity_switch_dark_light
        )
        findViewById<ImageView>(R.id.switch_chair)?.setImageResource(
            if (enable) R.drawable.mw_activity_switch_chair_light else R.drawable.mw_activity_switch_chair_dark
        )
        currentEnabled = enable
    }

    override fun finish() {
        super.finish()
        // Tell listeners to refresh only when the switch state was changed here
        if (currentEnabled != initialEnabled) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("refresh_switch_state").apply {
                // Every broadcast sent from this page sets is_all to true.
                putExtra("is_all", true)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        WidgetEditTracker.trackReleasePage("switch")
    }
}
