/*
 * Record-store exception that DeviceRecord.isOpen throws when a store is not open.
 */
package com.mobile.rms;

public final class DeviceRegistrar extends RecordStoreException {
    private static final long serialVersionUID = 1L;
}
