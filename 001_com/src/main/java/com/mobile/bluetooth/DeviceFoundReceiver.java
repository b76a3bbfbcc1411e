package com.mobile.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DeviceFoundReceiver extends BroadcastReceiver {
    private BluetoothDiscovery owner;

    DeviceFoundReceiver(BluetoothDiscovery bluetoothdiscovery) {
        super();
        this.owner = bluetoothdiscovery;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every broadcast other than a device-found action is ignored.
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            BluetoothDevice bluetoothdevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            DeviceInfo deviceinfo = new DeviceInfo(bluetoothdevice);
            DeviceClass deviceclass = new DeviceClass(bluetoothdevice.getBluetoothClass());
            // A device is recorded only when both its major class and its full class equal these
            // two values; all others are dropped.
            if (bluetoothdevice.getBluetoothClass().getMajorDeviceClass() == 512 && bluetoothdevice.getBluetoothClass().getDeviceClass() == 524) {
                owner.foundDevices.add(bluetoothdevice);
            }
        }
    }
}
