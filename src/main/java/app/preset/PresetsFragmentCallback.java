/*
 * Hands the presets fragment to WidgetImporter as an import observer; declares no methods itself.
 */
package app.preset;

import analytics2.WidgetImporter;

public final class PresetsFragmentCallback implements WidgetImporter.ImportObserver {
    public final PresetsFragment fragment;

    public PresetsFragmentCallback(PresetsFragment presetsFragment) {
        this.fragment = presetsFragment;
    }
}
