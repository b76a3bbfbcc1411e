/*
 * Shared Bluetooth discovery state, reached through the static instance. Its two broadcast
 * receivers and its worker thread are each built with a reference back to this object. The
 * found-device receiver adds smartphones to foundDevices, while the thread reads devices and uuid.
 */
package com.mobile.bluetooth;

import android.content.BroadcastReceiver;

import java.util.ArrayList;
import java.util.UUID;
import java.util.Vector;

public final class BluetoothDiscovery {
    public static final int CACHED = 0;
    public static final int PREKNOWN = 1;
    public static final int GIAC = 10390323;//0x9e8b33
    public static final int LIAC = 10390272;//0x9e8b00
    public static final int NOT_DISCOVERABLE = 0;
    public static final BluetoothDiscovery instance = new BluetoothDiscovery();
    protected final BroadcastReceiver foundReceiver = new DeviceFoundReceiver(this);
    protected final BroadcastReceiver discoveryFinishedReceiver = new DiscoveryFinishedReceiver(this);
    private boolean discovering = false;
    private int index = 0;
    ArrayList devices = new ArrayList();
    private Thread discoveryThread = new DiscoveryThread(this);
    public Vector foundDevices = new Vector();
    public UUID uuid;

    /**
     * Element type of the devices list; DiscoveryThread casts each entry to it and reads
     * device.device.
     */
    protected final class DiscoveredDevice {

        DeviceInfo device;
    }
}
