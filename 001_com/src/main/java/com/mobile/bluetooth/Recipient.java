package com.mobile.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.Hashtable;

public final class Recipient {
    private Hashtable attributes = new Hashtable();
    private int attributeCount = 0;
    private BluetoothDevice device;
    private String deviceName;

    /**
     * Pairs a Bluetooth device with a name string; the attribute table starts empty.
     */
    public Recipient(BluetoothDevice bluetoothdevice, String s) {
        this.device = bluetoothdevice;
        this.deviceName = s;
    }
}
