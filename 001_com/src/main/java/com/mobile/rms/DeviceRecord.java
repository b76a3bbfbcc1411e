/*
 * Keeps a named store that maps integer ids to byte arrays, mirrored in a FileManager file called
 * "rms_" plus the name. open loads that file, or writes an empty store when the file is missing,
 * then marks the instance open. Each instance method first checks that flag through isOpen. Read
 * methods call reloadIfStale, which parses the file again only when its version is newer than the
 * one in memory. setRecord and addRecord rewrite the whole file through persist, which raises the
 * version. The file holds the version, a timestamp, the last id and a count, then the id, length
 * and bytes of each record.
 */
package com.mobile.rms;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.meteoroid.core.FileManager;

public final class DeviceRecord {
    public static final int AUTHMODE_ANY = 1;
    public static final int AUTHMODE_PRIVATE = 0;
    public static final String LOG_TAG = "RMS";
    private static final String PREFIX = "rms_";
    /**
     * Set only by open and cleared by closeStore; while it is false, isOpen throws
     * DeviceRegistrar.
     */
    private boolean open;
    /**
     * The last issued id, saved in the file so numbering continues after a reload; addRecord
     * increments it before use, so a new store's first id is 1.
     */
    private int lastRecordId;
    private String name;
    private int totalSize;
    /**
     * Raised on each write; a file version above this means the file was written after this
     * instance last read or wrote it.
     */
    private int version;
    private long lastModified;
    private HashSet listeners = new HashSet();
    private HashMap records = new HashMap();

    private DeviceRecord(String name) {
        this.name = name;
    }

    private synchronized void readFrom(DataInputStream in) throws IOException {
        version = in.readInt();
        lastModified = in.readLong();
        lastRecordId = in.readInt();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int id = in.readInt();
            byte data[] = new byte[in.readInt()];
            in.readFully(data);
            records.put(id, data);
        }
        recalculateSize();
    }

    private synchronized void writeTo(DataOutputStream out) throws IOException {
        // Raising the version before writing keeps the in-memory value equal to the file's, so
        // reloadIfStale skips this instance's own writes.
        version++;
        out.writeInt(version);
        out.writeLong(System.currentTimeMillis());
        out.writeInt(lastRecordId);
        out.writeInt(records.size());

        Iterator iterator = records.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int id = ((Integer) entry.getKey()).intValue();
            out.writeInt(id);
            byte data[] = (byte[]) entry.getValue();
            out.writeInt(data.length);
            out.write(data);
        }
    }

    public static DeviceRecord open(String storeName, boolean createIfNecessary) throws RecordStoreException {
        DeviceRecord store = new DeviceRecord(storeName);
        // A missing file is created at once, holding an empty store.
        if (FileManager.exists(PREFIX + storeName))
        {
            try (DataInputStream in = new DataInputStream(FileManager.openInputStream(PREFIX + storeName))) {
                store.readFrom(in);
            } catch (Exception e) {
                // A corrupt or unreadable file is logged and reported as a bare
                // RecordStoreException.
                Log.e(LOG_TAG, e.getMessage());
                throw new RecordStoreException();
            }
        } else {
            try {
                store.persist();
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                throw new RecordStoreException();
            }
        }
        store.open = true;
        return store;
    }

    private void recalculateSize() {
        this.totalSize = 0;
        Iterator iterator = records.values().iterator();
        while (iterator.hasNext()) {
            byte data[] = (byte[]) iterator.next();
            this.totalSize = this.totalSize + data.length;
        }
    }

    private synchronized void reloadIfStale() {
        if (FileManager.exists(PREFIX + name))
        {
            try {
                int fileVersion;
                try (DataInputStream in = new DataInputStream(FileManager.openInputStream(PREFIX + name))) {
                    // Only the leading version int is read first, so a full parse happens just for
                    // a newer file; errors here are logged and the in-memory data is kept.
                    fileVersion = in.readInt();
                }
                if (fileVersion > version) {
                    try (DataInputStream in = new DataInputStream(FileManager.openInputStream(PREFIX + name))) {
                        readFrom(in);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }
    }

    private synchronized void persist() throws IOException {
        try (DataOutputStream out = new DataOutputStream(FileManager.openOutputStream(PREFIX + name))) {
            writeTo(out);
            out.flush();
        }
        recalculateSize();
    }

    /**
     * Returns true or throws, never returns false, so callers may ignore its result.
     */
    private boolean isOpen() throws DeviceRegistrar {
        if (!open) {
            Log.e(LOG_TAG, "RecordStoreNotOpenException");
            throw new DeviceRegistrar();
        } else {
            return open;
        }
    }

    public final void closeStore() throws DeviceRegistrar {
        if (isOpen()) {
            // Afterwards records, listeners and name are null. Later instance calls throw
            // DeviceRegistrar from isOpen before touching them, so a closed instance cannot be
            // reused and open must create a new one.
            reloadIfStale();
            listeners.clear();
            listeners = null;
            records.clear();

            open = false;
            records = null;
            name = null;
            System.gc();
        }
    }

    public final int getNumRecords() throws DeviceRegistrar {
        isOpen();
        reloadIfStale();
        return this.records.size();
    }

    public final byte[] getRecord(int recordId) throws InvalidRecordIdException, DeviceRegistrar {
        isOpen();
        reloadIfStale();
        // An unknown id throws with "recordId=" plus the id. A known id returns the stored array
        // itself, so a caller's changes to it alter the store in memory.
        if (!this.records.containsKey(recordId)) {
            throw new InvalidRecordIdException("recordId=" + recordId);
        }
        return (byte[]) this.records.get(recordId);
    }

    public final int getNextRecordId() throws DeviceRegistrar {
        isOpen();
        reloadIfStale();
        // Only peeks: with ids 1 to 4 issued it returns 5 and reserves nothing, so the next
        // addRecord gets 5.
        return lastRecordId + 1;
    }

    public final int getRecordSize(int recordId) throws InvalidRecordIdException, DeviceRegistrar {
        isOpen();
        reloadIfStale();
        if (!this.records.containsKey(recordId)) {
            throw new InvalidRecordIdException();
        } else {
            byte data[] = (byte[]) this.records.get(recordId);
            return data.length;
        }
    }

    public final void setRecord(int recordId, byte newData[], int offset, int numBytes) throws InvalidRecordIdException, DeviceRegistrar {
        isOpen();
        // Only an existing id can be replaced; an unknown one throws before the map changes.
        if (!records.containsKey(recordId)) {
            throw new InvalidRecordIdException();
        }
        records.remove(recordId);
        byte copy[] = new byte[numBytes];
        System.arraycopy(newData, offset, copy, 0, numBytes);
        records.put(recordId, copy);
        try {
            persist();
        } catch (Exception exception) {
        }

        for (Object listener : listeners) {
        }
    }

    /**
     * Takes the next id, stores a copy of numBytes bytes and persists. A failed write throws, but the
     * record and id stay in memory.
     */
    public final int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        isOpen();
        lastRecordId++;
        byte[] copy = new byte[numBytes];
        // With numBytes at 0 an empty array is stored and data is never read, so data may be null.
        if (numBytes != 0) {
            System.arraycopy(data, offset, copy, 0, numBytes);
        }
        this.records.put(lastRecordId, copy);
        try {
            persist();
        } catch (Exception e) {
            throw new RecordStoreException();
        }
        for (Object listener : listeners) {
        }
        return lastRecordId;
    }
}
