/*
 * Checks DeviceRecord stores, opened after a host activity has been built as startHost does.
 */
package com.mobile.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.belbero.g6xjwqcnbest2.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceRecordTest {

    @Before
    public void startHost() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void recordsOutliveClosingAndAnActivityRestart() throws Exception {
        DeviceRecord store = DeviceRecord.open("scores", true);
        // addRecord copies length bytes from the offset, so {9,1,2,3} from 1 for 3 stores 1,2,3;
        // null with length 0 stores an empty record.
        int first = store.addRecord(new byte[] {9, 1, 2, 3}, 1, 3);
        int second = store.addRecord(null, 0, 0);
        // setRecord replaces the first record with 7,8, taken from offset 1.
        store.setRecord(first, new byte[] {0, 7, 8}, 1, 2);
        store.closeStore();
        // A second activity is built before reopening; the records, their sizes and the next id
        // all survive it, and the next id is one past the last record added.
        Robolectric.buildActivity(AppActivity.class).setup();

        DeviceRecord again = DeviceRecord.open("scores", true);
        assertEquals(2, again.getNumRecords());
        assertArrayEquals(new byte[] {7, 8}, again.getRecord(first));
        assertEquals(0, again.getRecordSize(second));
        assertEquals(second + 1, again.getNextRecordId());
    }

    @Test
    public void missingIdsAndClosedStoresAreRefused() throws Exception {
        DeviceRecord store = DeviceRecord.open("empty", true);
        // An empty store has no record 1 to read or overwrite.
        assertThrows(InvalidRecordIdException.class, () -> store.getRecord(1));
        assertThrows(InvalidRecordIdException.class, () -> store.setRecord(1, new byte[1], 0, 1));
        store.closeStore();
        // After closeStore, these calls throw DeviceRegistrar.
        assertThrows(DeviceRegistrar.class, () -> store.getNumRecords());
        assertThrows(DeviceRegistrar.class, () -> store.addRecord(new byte[1], 0, 1));
    }
}
