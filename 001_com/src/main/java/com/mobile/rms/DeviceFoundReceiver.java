/*
 * Handles Bluetooth broadcasts for the discoverer it is given. On a device-found intent it reads
 * the device from the intent extras and, only if the device reports both the phone major class and
 * the smartphone class, appends it to the discoverer's foundDevices. Intents with any other action
 * are ignored.
 */
package com.mobile.rms;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DeviceFoundReceiver extends BroadcastReceiver {

	private BluetoothDiscoverer discoverer;

	DeviceFoundReceiver(BluetoothDiscoverer discoverer) {
		this.discoverer = discoverer;
	}


	@Override
	public final void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();

	    // Calling equals on the constant means a null action fails the check.
	    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
	        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	        DeviceInfo device_info = new DeviceInfo(device);
	        DeviceClass device_class = new DeviceClass(device.getBluetoothClass());
	        
            // Only smartphones are collected.
            if ( (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE) &&
                (device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.PHONE_SMART) ) { 
            	// No duplicate check, so a device reported twice is stored twice.
            	discoverer.foundDevices.add(device);
            }
	        
	    }

	}

}
