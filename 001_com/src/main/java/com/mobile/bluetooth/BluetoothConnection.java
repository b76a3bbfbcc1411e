/*
 * Android BluetoothSocket wrapped as a BluetoothChannel; the constructor stores the socket and
 * starts in the unconnected state.
 */
package com.mobile.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.util.Vector;

public final class BluetoothConnection implements BluetoothChannel {
    private boolean connected;
    private BluetoothSocket socket;
    private boolean reading = false;
    private Vector queue = new Vector();
    private boolean writing = false;

    public BluetoothConnection(BluetoothSocket socket, boolean flag) {
        this.connected = false;
        this.socket = socket;
    }

    @Override
    public final void close() {
    }
}
