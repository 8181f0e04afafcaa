/*
 * Reloads the presets through the fragment's view model on any broadcast it receives, and does
 * nothing when presetFragment or its viewModel is null.
 */
package app.preset

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PresetChangeReceiver(presetFragment: PresetSuitFragment): BroadcastReceiver() {
    var presetFragment: PresetSuitFragment? = presetFragment

    override fun onReceive(context: Context, intent: Intent) {
        presetFragment?.viewModel?.loadPresets()
    }
}
