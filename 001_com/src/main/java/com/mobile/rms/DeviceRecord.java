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

/**
 * Record store kept in a FileManager file named "rms_" plus the store name, mapping int record ids
 * to byte arrays.
 */
public final class DeviceRecord {
    public static final int AUTHMODE_ANY = 1;
    public static final int AUTHMODE_PRIVATE = 0;
    public static final String LOG_TAG = "RMS";
    private static final String PREFIX = "rms_";
    private boolean open;
    private int lastRecordId;
    private String name;
    private int totalSize;
    private int version;
    private long lastModified;
    private HashSet listeners = new HashSet();
    private HashMap records = new HashMap();

    private DeviceRecord(String s) {
        this.name = s;
    }

    /**
     * File layout: int version, long timestamp, int lastRecordId, int count, then count entries of
     * (int id, int length, bytes). One 3-byte record gives 4+8+4+4+4+4+3 = 31 bytes. Entries are
     * put over the current map, so ids missing from the file stay.
     */
    private synchronized void readFrom(DataInputStream datainputstream) throws IOException {
        version = datainputstream.readInt();
        lastModified = datainputstream.readLong();
        lastRecordId = datainputstream.readInt();
        int t = datainputstream.readInt();
        for (int i = 0; i < t; i++) {
            int k = datainputstream.readInt();
            byte abyte0[] = new byte[datainputstream.readInt()];
            datainputstream.readFully(abyte0);
            records.put(k, abyte0);
        }
        recalculateSize();
    }

    private synchronized void writeTo(DataOutputStream dataOutputStream) throws IOException {
        // The version grows on every write; reloadIfStale compares the file's version against this
        // value.
        version++;
        dataOutputStream.writeInt(version);
        long curTime = System.currentTimeMillis();
        dataOutputStream.writeLong(curTime);
        dataOutputStream.writeInt(lastRecordId);
        int recordSize = records.size();
        dataOutputStream.writeInt(recordSize);

        Iterator iterator = records.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int k = ((Integer) entry.getKey()).intValue();
            dataOutputStream.writeInt(k);
            byte abyte0[] = (byte[]) entry.getValue();
            int length = abyte0.length;
            dataOutputStream.writeInt(length);
            dataOutputStream.write(abyte0);
        }
    }

    /**
     * Loads an existing file or writes an empty one at once; any failure on either path becomes
     * RecordStoreException.
     */
    public static DeviceRecord open(String s, boolean flag) throws RecordStoreException {
        DeviceRecord devicerecord = new DeviceRecord(s);
        if (FileManager.exists("rms_" + s))
        {
            try (DataInputStream datainputstream = new DataInputStream(FileManager.openInputStream("rms_" + s))) {
                devicerecord.readFrom(datainputstream);
            } catch (Exception _ex) {
                Log.e("RMS", _ex.getMessage());
                throw new RecordStoreException();
            }
        } else {
            try {
                // A fresh store is written straight away, so its file starts at version 1.
                devicerecord.persist();
            } catch (Exception _ex) {
                Log.e("RMS", _ex.getMessage());
                throw new RecordStoreException();
            }
        }
        devicerecord.open = true;
        return devicerecord;
    }

    private void recalculateSize() {
        this.totalSize = 0;
        Iterator iterator = records.values().iterator();
        while (iterator.hasNext()) {
            byte abyte0[] = (byte[]) iterator.next();
            this.totalSize = this.totalSize + abyte0.length;
        }
    }

    /**
     * Reads only the leading version int and reloads the whole file only when it is newer than
     * this instance's version. Errors are logged, not thrown.
     */
    private synchronized void reloadIfStale() {
        if (FileManager.exists("rms_" + name))
        {
            try {
                int i;
                try (DataInputStream datainputstream = new DataInputStream(FileManager.openInputStream("rms_" + name))) {
                    i = datainputstream.readInt();
                }
                if (i > version) {
                    try (DataInputStream datainputstream1 = new DataInputStream(FileManager.openInputStream("rms_" + name))) {
                        readFrom(datainputstream1);
                    }
                }
            } catch (Exception _ex) {
                Log.e("RMS", _ex.getMessage());
            }
        }
    }

    private synchronized void persist() throws IOException {
        try (DataOutputStream dataoutputstream = new DataOutputStream(FileManager.openOutputStream("rms_" + name))) {
            writeTo(dataoutputstream);
            dataoutputstream.flush();
        }
        recalculateSize();
    }

    /**
     * Throws DeviceRegistrar when the store is closed; otherwise it always returns true.
     */
    private boolean isOpen() throws DeviceRegistrar {
        if (!open) {
            Log.e("RMS", "RecordStoreNotOpenException");
            throw new DeviceRegistrar();
        } else {
            return open;
        }
    }

    /**
     * Records, listeners and name are nulled, so a closed instance cannot be used again; every
     * public method calls isOpen first.
     */
    public final void closeStore() throws DeviceRegistrar {
        if (isOpen()) {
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

    public final byte[] getRecord(int i) throws InvalidRecordIdException, DeviceRegistrar {
        isOpen();
        reloadIfStale();
        if (!this.records.containsKey(i)) {
            throw new InvalidRecordIdException("recordId=" + i);
        }
        return (byte[]) this.records.get(i);
    }

    public final int getNextRecordId() throws DeviceRegistrar {
        isOpen();
        reloadIfStale();
        // lastRecordId is only ever incremented in this class, so an id is not handed out twice by
        // one instance.
        return lastRecordId + 1;
    }

    public final int getRecordSize(int i) throws InvalidRecordIdException, DeviceRegistrar {
        isOpen();
        reloadIfStale();
        if (!this.records.containsKey(i)) {
            throw new InvalidRecordIdException();
        } else {
            byte abyte0[] = (byte[]) this.records.get(i);
            int j = abyte0.length;
            return j;
        }
    }

    /**
     * Replaces an existing record with a copy and then persists; write failures here are ignored,
     * while addRecord reports them.
     */
    public final void setRecord(int i, byte abyte0[], int j, int k) throws InvalidRecordIdException, DeviceRegistrar {
        isOpen();
        if (!records.containsKey(i)) {
            throw new InvalidRecordIdException();
        }
        records.remove(i);
        byte abyte1[] = new byte[k];
        System.arraycopy(abyte0, j, abyte1, 0, k);
        records.put(i, abyte1);
        try {
            persist();
        } catch (Exception exception) {
        }

        for (Object listener : listeners) {
        }
    }

    /**
     * Takes the next id, stores a copy of j bytes and persists. A failed write throws, but the
     * record and id stay in memory.
     */
    public final int addRecord(byte[] data, int i, int j) throws RecordStoreException {
        isOpen();
        lastRecordId++;
        byte[] newData = new byte[j];
        // With j at 0 an empty array is stored and data is never read, so data may be null.
        if (j != 0) {
            System.arraycopy(data, i, newData, 0, j);
        }
        this.records.put(lastRecordId, newData);
        try {
            persist();
        } catch (Exception _ex) {
            throw new RecordStoreException();
        }
        for (Object listener : listeners) {
        }
        return lastRecordId;
    }
}
