package analytics2;

import android.bluetooth.BluetoothAdapter;

public final class BluetoothState {

    public static final BluetoothAdapter adapter;

    public static final androidx.lifecycle.u<Boolean> enabledState;

    static {
        // Null on devices without Bluetooth, which refreshState treats as disabled.
        adapter = BluetoothAdapter.getDefaultAdapter();
        enabledState = new androidx.lifecycle.u<>(false);
    }

    /**
     * Pushes the current on/off value into enabledState and returns it.
     */
    public static final boolean refreshState() {
        boolean enabled = adapter != null && adapter.isEnabled();
        androidx.lifecycle.u<Boolean> state = enabledState;
        if (state != null) {
            state.i(enabled);
        }
        return enabled;
    }
}
