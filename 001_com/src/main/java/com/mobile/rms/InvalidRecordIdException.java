/*
 * Thrown by DeviceRecord lookups and updates for an absent record id, optionally with a message
 * naming the id.
 */
package com.mobile.rms;

public final class InvalidRecordIdException extends RecordStoreException {
    private static final long serialVersionUID = 1L;

    public InvalidRecordIdException() {
    }

    public InvalidRecordIdException(String message) {
        super(message);
    }
}
