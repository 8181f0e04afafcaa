/*
 * Reloads the fragment's presets when a local broadcast arrives.
 */
package app.preset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class PresetUpdateReceiver extends BroadcastReceiver {
    public final PresetsFragment fragment;

    public PresetUpdateReceiver(PresetsFragment presetsFragment) {
        this.fragment = presetsFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "action_interactive_info_update")) {
            // For the interactive-info action, only edits trigger a reload (the extra must be
            // true; a missing extra counts as false). Every other action always reloads.
            if (!intent.getBooleanExtra("extra_info_is_edit", false)) {
                return;
            }
        }
        // Skipped until the view model exists.
        if (this.fragment.viewModel != null) {
            this.fragment.viewModel.loadPresets();
        }
    }
}
