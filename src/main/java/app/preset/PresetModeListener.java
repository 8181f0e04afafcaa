package app.preset;

/**
 * Notified when items change and when selection mode turns on or off.
 */
public interface PresetModeListener {
    void onItemChanged(int i, int i2, boolean z);

    void onModeChanged(boolean z);
}
