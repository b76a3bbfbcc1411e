/*
 * Marker interface giving Bluetooth connection notifiers a type of their own under
 * ConnectionNotifier.
 */
package com.mobile.bluetooth;

import com.mobile.io.ConnectionNotifier;

public interface BluetoothService extends ConnectionNotifier {
}
