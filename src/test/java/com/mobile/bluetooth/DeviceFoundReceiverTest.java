/*
 * Checks that the receiver registered by BluetoothDiscovery.instance keeps only smartphones. It
 * feeds ACTION_FOUND intents built with Robolectric's shadow device and a chosen device class,
 * plus an intent with an unrelated action, then reads foundDevices.
 */
package com.mobile.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceFoundReceiverTest {

    private static Intent found(String address, int deviceClass) throws Exception {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        // BluetoothClass has no public constructor taking an int, so the hidden one is made
        // accessible to set any class value.
        Constructor<BluetoothClass> c = BluetoothClass.class.getDeclaredConstructor(int.class);
        c.setAccessible(true);
        shadowOf(device).setBluetoothClass(c.newInstance(deviceClass));
        return new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    @Test
    public void onlySmartphonesAreKept() throws Exception {
        BluetoothDiscovery discovery = BluetoothDiscovery.instance;
        // The discovery instance is shared, so its list is emptied first.
        discovery.foundDevices.clear();
        DeviceFoundReceiver receiver = (DeviceFoundReceiver) discovery.foundReceiver;
        // 0x20C is Android's smartphone device class and 0x204 its cellular phone class; only the
        // first is kept, and the intent with another action adds nothing.
        receiver.onReceive(RuntimeEnvironment.getApplication(), found("00:11:22:33:44:55", 0x20C));
        receiver.onReceive(RuntimeEnvironment.getApplication(), found("00:11:22:33:44:66", 0x204));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other"));
        assertEquals(1, discovery.foundDevices.size());
        assertEquals("00:11:22:33:44:55", ((BluetoothDevice) discovery.foundDevices.get(0)).getAddress());
    }
}
