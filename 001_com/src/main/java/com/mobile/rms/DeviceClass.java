/*
 * Wraps an Android Bluetooth device class that is set once through the constructor.
 */
package com.mobile.rms;

import android.bluetooth.BluetoothClass;

public final class DeviceClass {

    private BluetoothClass deviceClass; 

    protected DeviceClass(BluetoothClass deviceClass) { 
            this.deviceClass = deviceClass; 
    } 
}
