/*
 * Wraps one BluetoothDevice found by discovery in a final, package-visible field.
 */
package com.mobile.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * A remote device found by discovery.
 */
final class DeviceInfo {

    final BluetoothDevice device;

    DeviceInfo(BluetoothDevice device) {
        this.device = device;
    }
}
