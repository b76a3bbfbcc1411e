/*
 * RecordStoreException subtype for a full store; it adds nothing beyond its serialization id.
 */
package com.mobile.rms;

public final class RecordStoreFullException extends RecordStoreException {
    private static final long serialVersionUID = 1L;
}
