/*
 * Holds the process-wide Bluetooth on/off state in stateLiveData, which starts as false when the
 * class loads. updateState reads the default adapter and pushes that reading. observeState
 * registers an observer, with or without an owner, and then refreshes. The nested receiver logs
 * connect and disconnect events, and pushes true or false only when the adapter reports fully on
 * or fully off.
 */
package com.telnerex.magicwidgets.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import e.r.k_2;
import e.r.p;
import e.r.q;

import magic.extra.lib.util.log.DebugLog;
import magic.widgets.app.AppContextHolder;
import app.util3.PermissionUtils;

public final class BluetoothManager {

    public static final BluetoothManager INSTANCE = new BluetoothManager();
    public static final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public static final p<Boolean> stateLiveData = new p<>(false);

    static {
        // This runs once when the class is first loaded, after the static fields above are set.
        PermissionUtils.check(AppContextHolder.getContext(), "android.permission.BLUETOOTH");
    }

    public static final boolean updateState() {
        // The adapter is read directly, so the returned value is current even if stateLiveData
        // still holds an older one.
        boolean enabled = adapter.isEnabled();
        if (stateLiveData != null) {
            stateLiveData.l(enabled);
        }
        return enabled;
    }

    public static final void observeState(Context c, k_2 owner, q<Boolean> observer) {
        if (owner == null) {   // 永期观察,不管,App死/活
            stateLiveData.i(observer);
        } else {
            stateLiveData.h(owner, observer);
        }
        // The refresh comes after registration, so the reading is pushed with the new observer
        // already attached.
        updateState();
    }

    public final static class BluetoothStateBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String blueAction = intent.getAction();
            // The device extra may be absent, for example on adapter state changes, so it is
            // null-checked before getName.
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (blueAction == null) {
                return;
            }
            switch (blueAction) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    DebugLog.e("BluetoothManager", "onReceive: 蓝牙设备:" + (bluetoothDevice != null ? bluetoothDevice.getName() : null) + "已连接");
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    DebugLog.e("BluetoothManager", "onReceive: 蓝牙设备:" + (bluetoothDevice != null ? bluetoothDevice.getName() : null) + "已断开");
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra gives 0, which matches neither case. Turning-on and
                    // turning-off states are also ignored, which leaves the last value in place.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            getStateLiveData().l(true);
                            DebugLog.e("BluetoothManager", "onReceive: 蓝牙已开启:");
                            break;

                        case BluetoothAdapter.STATE_OFF:
                            getStateLiveData().l(false);
                            DebugLog.e("BluetoothManager", "onReceive: 蓝牙已关闭:");
                            break;
                    }
                    break;
            }
        }
    }

    public static final p<Boolean> getStateLiveData() {
        return stateLiveData;
    }
}
