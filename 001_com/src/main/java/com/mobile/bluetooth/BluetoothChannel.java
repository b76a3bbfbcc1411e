/*
 * Marker interface giving Bluetooth stream connections a type of their own under StreamConnection.
 */
package com.mobile.bluetooth;

import com.mobile.io.StreamConnection;

public interface BluetoothChannel extends StreamConnection {
}
