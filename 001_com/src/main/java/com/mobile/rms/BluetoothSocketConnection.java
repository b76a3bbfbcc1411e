/*
 * RecordStoreException subtype that adds no behaviour of its own.
 */
package com.mobile.rms;

public final class BluetoothSocketConnection extends RecordStoreException {
    private static final long serialVersionUID = 1L;
}
