/*
 * Checked base exception for record-store failures; subclasses narrow the cause, and a message is
 * optional.
 */
package com.mobile.rms;

public class RecordStoreException extends Exception {
    private static final long serialVersionUID = 1L;

    public RecordStoreException() {
    }

    public RecordStoreException(String message) {
        super(message);
    }
}
