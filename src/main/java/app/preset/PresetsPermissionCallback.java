/*
 * Hands the presets fragment to WidgetImporter as an import listener; declares no methods itself.
 */
package app.preset;

import analytics2.WidgetImporter;

public final class PresetsPermissionCallback implements WidgetImporter.ImportListener {
    public final PresetsFragment fragment;

    public PresetsPermissionCallback(PresetsFragment presetsFragment) {
        this.fragment = presetsFragment;
    }
}
