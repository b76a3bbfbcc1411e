package com.mobile.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.Hashtable;

public final class Recipient {
    private Hashtable attributes = new Hashtable();
    private int attributeCount = 0;
    private BluetoothDevice device;
    private String uuid;

    /**
     * Pairs a Bluetooth device with a UUID string; the attribute table starts empty.
     */
    public Recipient(BluetoothDevice device, String uuid) {
        this.device = device;
        this.uuid = uuid;
    }
}
