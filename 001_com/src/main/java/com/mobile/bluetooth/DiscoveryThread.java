/*
 * Worker thread that steps through the owner's devices list by index. For each entry it takes the
 * BluetoothDevice and builds a one-element Recipient array from it and the owner's uuid as text.
 */
package com.mobile.bluetooth;

import android.bluetooth.BluetoothDevice;

final class DiscoveryThread extends Thread {
    private BluetoothDiscovery owner;

    DiscoveryThread(BluetoothDiscovery owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        for (int i = 0; i < owner.devices.size(); i++) {
            // Any exception, such as one from a null uuid, is caught so the loop moves on to the
            // next entry.
            try {
                BluetoothDevice device = ((BluetoothDiscovery.DiscoveredDevice) owner.devices.get(i)).device.device;
                Recipient[] recipients = new Recipient[1];
                recipients[0] = new Recipient(device, owner.uuid.toString());
                owner.devices.get(i);
            } catch (Exception exception) {
            }
            owner.devices.get(i);
        }
    }
}
