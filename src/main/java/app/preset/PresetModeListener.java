/*
 * Reports selection counts and selection-mode switches from a preset list.
 */
package app.preset;

public interface PresetModeListener {
    void onItemChanged(int selectedCount, int totalCount, boolean z);

    void onModeChanged(boolean z);
}
