/*
 * Broadcast receiver working for a BluetoothDiscovery owner on device-found intents. It adds the
 * found device to the owner's foundDevices only when the device is a smartphone.
 */
package com.mobile.bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DeviceFoundReceiver extends BroadcastReceiver {
    private BluetoothDiscovery owner;

    DeviceFoundReceiver(BluetoothDiscovery owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            DeviceInfo deviceInfo = new DeviceInfo(device);
            DeviceClass deviceClass = new DeviceClass(device.getBluetoothClass());
            // Both tests are needed, because the major class alone also matches cellular, cordless
            // and other phone types.
            if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE && device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.PHONE_SMART) {
                owner.foundDevices.add(device);
            }
        }
    }
}
