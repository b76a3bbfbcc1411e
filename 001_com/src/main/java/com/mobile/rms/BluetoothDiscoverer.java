/*
 * Holds shared state for Bluetooth device discovery around one eager shared instance. Its
 * constructor builds a found-device receiver and a discovery-finished receiver, each given this
 * object so they can write into its fields. DeviceFoundReceiver appends matching devices to
 * foundDevices.
 */
package com.mobile.rms;

import android.content.BroadcastReceiver;

import java.util.ArrayList;
import java.util.UUID;
import java.util.Vector;

public final class BluetoothDiscoverer {
    public UUID uuid;

	public static final int GIAC = 0x9e8b33;
    public static final int LIAC = 0x9e8b00;
    public static final int NOT_DISCOVERABLE = 0;
    public static final int CACHED = 0x00;
    public static final int PREKNOWN = 0x01;
    /**
     * Created when the class loads, which also builds both receivers and the updater thread.
     */
    public static final BluetoothDiscoverer instance = new BluetoothDiscoverer();
    
    protected final class DiscoveredEntry {

        DeviceInfo deviceInfo;
    }

    protected final BroadcastReceiver foundReceiver;
    protected final BroadcastReceiver finishedReceiver;
    private boolean discovering = false;

    private int index = 0;  
    ArrayList entries = new ArrayList();
    private Thread updater = new DeviceRegistrar(this);
    /**
     * Holds raw BluetoothDevice objects, not DeviceInfo wrappers; Vector synchronizes each add.
     */
    public Vector foundDevices = new Vector();

    public BluetoothDiscoverer() {
    	foundReceiver = new DeviceFoundReceiver(this);
    	finishedReceiver = new DiscoveryFinishedReceiver(this);
    }
}
