/*
 * Holds the default Bluetooth adapter and a LiveData flag for whether it is on; refreshState reads
 * the adapter and publishes the result.
 */
package analytics2;

import android.bluetooth.BluetoothAdapter;

public final class BluetoothState {

    /**
     * Null on devices without Bluetooth, which refreshState reports as disabled.
     */
    public static final BluetoothAdapter adapter;

    public static final androidx.lifecycle.MutableLiveData<Boolean> enabledState;

    static {
        adapter = BluetoothAdapter.getDefaultAdapter();
        enabledState = new androidx.lifecycle.MutableLiveData<>(false);
    }

    public static final boolean refreshState() {
        boolean enabled = adapter != null && adapter.isEnabled();
        androidx.lifecycle.MutableLiveData<Boolean> state = enabledState;
        if (state != null) {
            // postValue may be called from any thread, and observers see the value later, while
            // the return value is immediate.
            state.postValue(enabled);
        }
        return enabled;
    }
}
