/*
 * Holds an Android BluetoothClass; its protected constructor on a final class limits creation to
 * this package.
 */
package com.mobile.bluetooth;

import android.bluetooth.BluetoothClass;

public final class DeviceClass {
    private BluetoothClass deviceClass;

    protected DeviceClass(BluetoothClass bluetoothClass) {
        this.deviceClass = bluetoothClass;
    }
}
