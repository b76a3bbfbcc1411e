/*
 * A BroadcastReceiver tied at construction to one BluetoothDiscovery owner, which it holds in a
 * final field.
 */
package com.mobile.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the end of a discovery for its owner.
 */
final class DiscoveryFinishedReceiver extends BroadcastReceiver {
    /**
     * Set once by the constructor and never reassigned.
     */
    private final BluetoothDiscovery owner;

    DiscoveryFinishedReceiver(BluetoothDiscovery owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
